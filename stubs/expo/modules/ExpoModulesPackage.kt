// Stand-in for Expo's React package (Expo is not served by any registry here): it carries the app's
// Expo modules to the host, which creates each and hands it the app context.
package expo.modules

import com.facebook.react.ReactPackage
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module

class ExpoModulesPackage(private val moduleClasses: List<Class<out Module>>) : ReactPackage {
  fun createModules(appContext: AppContext): List<Module> =
    moduleClasses.map { type -> type.getDeclaredConstructor().newInstance().also { it.appContext = appContext } }
}
