// Stand-in for Expo's app context (Expo is not served by any registry here): what the host hands
// each module.
package expo.modules.kotlin

import android.content.Context

/** [reactContext] is null when the module runs without a React context. */
class AppContext(val reactContext: Context?)
