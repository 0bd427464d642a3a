// Stand-in for React Native's loader (not served by any registry here, and it needs a native
// runtime): it loads no native code; it only reads the release level and the architecture flag.
package com.facebook.react

import android.content.Context
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider

object ReactNativeApplicationEntryPoint {
  /** Throws when the release level is not set yet. */
  fun loadReactNative(context: Context) {
    DefaultNewArchitectureEntryPoint.releaseLevel
    ReactNativeFeatureFlags.read(ReactNativeFeatureFlagsProvider::enableBridgelessArchitecture)
  }
}
