// Stand-in for React Native's defaults (not served by any registry here, and it needs a native
// runtime): only the members this app calls.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  /** Unset until the app assigns it; loading React Native reads it. */
  lateinit var releaseLevel: ReleaseLevel
}

abstract class DefaultReactNativeHost(application: Application) : ReactNativeHost(application) {
  open val isNewArchEnabled: Boolean = false
}
