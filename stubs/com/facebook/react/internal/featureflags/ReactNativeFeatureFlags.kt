// Stand-in for React Native's feature-flag accessor (not served by any registry here): it holds the
// provider in force and notes which flags were read under it.
package com.facebook.react.internal.featureflags

import kotlin.reflect.KFunction1

object ReactNativeFeatureFlags {
  var provider: ReactNativeFeatureFlagsProvider =
    ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android(false, false, false)
    private set

  private val readFlags = linkedSetOf<String>()

  fun <T> read(flag: KFunction1<ReactNativeFeatureFlagsProvider, T>): T {
    readFlags += flag.name
    return flag(provider)
  }

  /** Puts [provider] in force even over another; returns the flags read before it, or null. */
  fun dangerouslyForceOverride(provider: ReactNativeFeatureFlagsProvider): String? {
    val read = readFlags.takeIf { it.isNotEmpty() }?.joinToString(", ")
    readFlags.clear()
    this.provider = provider
    return read
  }
}
