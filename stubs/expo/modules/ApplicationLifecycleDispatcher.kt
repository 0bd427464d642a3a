// Stand-in for Expo's application lifecycle dispatcher (Expo is not served by any registry here):
// it forwards the app's create and configuration changes to the listeners registered with it.
package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener

object ApplicationLifecycleDispatcher {
  /** Expo packages add their listeners here. */
  val listeners = mutableListOf<ApplicationLifecycleListener>()

  fun onApplicationCreate(application: Application) {
    listeners.forEach { it.onCreate(application) }
  }

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    listeners.forEach { it.onConfigurationChanged(newConfig) }
  }
}
