// Stand-in for React Native's stable default flags (not served by any registry here): the three
// architecture flags follow the arguments, every other flag keeps the provider's default.
package com.facebook.react.internal.featureflags

class ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android(
  private val fabric: Boolean,
  private val bridgeless: Boolean,
  private val turboModules: Boolean,
) : ReactNativeFeatureFlagsProvider {
  override fun enableFabricRenderer(): Boolean = fabric

  override fun enableBridgelessArchitecture(): Boolean = bridgeless

  override fun useTurboModules(): Boolean = turboModules
}
