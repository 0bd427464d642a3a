package com.facebook.react

import expo.modules.ExpoModulesPackage
import nb.SyncFileLockModule

// The app's autolinked packages, as a build generates them for the host: the Expo package carries
// the app's own module.
class PackageList(host: ReactNativeHost) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(ExpoModulesPackage(listOf(SyncFileLockModule::class.java)))
}
