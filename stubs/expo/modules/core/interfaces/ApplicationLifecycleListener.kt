// Stand-in for Expo's application lifecycle listener (Expo is not served by any registry here):
// what an Expo package hears of the app's create and configuration changes.
package expo.modules.core.interfaces

import android.app.Application
import android.content.res.Configuration

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}

  fun onConfigurationChanged(newConfig: Configuration) {}
}
