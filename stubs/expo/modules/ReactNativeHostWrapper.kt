// Stand-in for Expo's wrapper of the React Native host (Expo is not served by any registry here):
// it answers as the host it wraps does.
package expo.modules

import android.app.Application
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost

class ReactNativeHostWrapper(
  application: Application,
  private val host: ReactNativeHost,
) : DefaultReactNativeHost(application) {
  override fun getPackages(): List<ReactPackage> = host.getPackages()

  override fun getJSMainModuleName(): String = host.getJSMainModuleName()

  override fun getUseDeveloperSupport(): Boolean = host.getUseDeveloperSupport()

  override val isNewArchEnabled: Boolean
    get() = (host as? DefaultReactNativeHost)?.isNewArchEnabled ?: false

  companion object {
    /** Builds a new host from [reactNativeHost]; nothing is cached. */
    fun createReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
      object : ReactHost {
        override val reactNativeHost = reactNativeHost
      }
  }
}
