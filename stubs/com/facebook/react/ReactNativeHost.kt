// Stand-in for React Native's host API (not served by any registry here, and it needs a native
// runtime): only the members this app calls.
package com.facebook.react

import android.app.Application

/** What the app tells React Native: its packages, its JS entry and whether dev support is on. */
abstract class ReactNativeHost(application: Application) {
  abstract fun getPackages(): List<ReactPackage>

  abstract fun getJSMainModuleName(): String

  abstract fun getUseDeveloperSupport(): Boolean
}
