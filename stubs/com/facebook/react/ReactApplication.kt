// Stand-in for React Native's host API (not served by any registry here, and it needs a native
// runtime): only the members this app calls.
package com.facebook.react

/** An application that hands React Native its hosts. */
interface ReactApplication {
  val reactNativeHost: ReactNativeHost
  val reactHost: ReactHost
}

/** A running React Native host; the stand-in keeps the native host it was built from. */
interface ReactHost {
  val reactNativeHost: ReactNativeHost
}

/** One package of native modules handed to the host. */
interface ReactPackage
