// Stand-in for React Native's feature-flag accessor (not served by any registry here): it holds the
// provider in force and notes which flags were read under it.
package featureflags

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider
import kotlin.reflect.KFunction1

object ReactFeatureFlags {
  var provider: ReactNativeFeatureFlagsProvider = ReactNativeAndroidFeatureFlags(false, false, false)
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
