// Stand-in for React Native's feature-flag provider (not served by any registry here): the flags
// this app overrides, each answering its plain default unless a provider changes it.
package com.facebook.react.internal.featureflags

/**
 * In React Native this interface declares its flags without bodies, and their default values come
 * from a separate defaults provider. In this stub each flag answers false or 0.0 by itself, so a
 * provider that overrides nothing gets these values.
 */
interface ReactNativeFeatureFlagsProvider {
  fun enableFontScaleChangesUpdatingLayout(): Boolean = false
  fun animatedShouldSignalBatch(): Boolean = false
  fun commonTestFlag(): Boolean = false
  fun cxxNativeAnimatedEnabled(): Boolean = false
  fun cxxNativeAnimatedRemoveJsSync(): Boolean = false
  fun disableMainQueueSyncDispatchIOS(): Boolean = false
  fun disableMountItemReorderingAndroid(): Boolean = false
  fun disableTextLayoutManagerCacheAndroid(): Boolean = false
  fun enableAccessibilityOrder(): Boolean = false
  fun enableAccumulatedUpdatesInRawPropsAndroid(): Boolean = false
  fun enableAndroidTextMeasurementOptimizations(): Boolean = false
  fun enableBridgelessArchitecture(): Boolean = false
  fun enableCppPropsIteratorSetter(): Boolean = false
  fun enableCustomFocusSearchOnClippedElementsAndroid(): Boolean = false
  fun enableDestroyShadowTreeRevisionAsync(): Boolean = false
  fun enableDoubleMeasurementFixAndroid(): Boolean = false
  fun enableEagerRootViewAttachment(): Boolean = false
  fun enableFabricLogs(): Boolean = false
  fun enableFabricRenderer(): Boolean = false
  fun enableFixForParentTagDuringReparenting(): Boolean = false
  fun enableIOSTextBaselineOffsetPerLine(): Boolean = false
  fun enableIOSViewClipToPaddingBox(): Boolean = false
  fun enableInteropViewManagerClassLookUpOptimizationIOS(): Boolean = false
  fun enableLayoutAnimationsOnAndroid(): Boolean = false
  fun enableLayoutAnimationsOnIOS(): Boolean = false
  fun enableMainQueueCoordinatorOnIOS(): Boolean = false
  fun enableMainQueueModulesOnIOS(): Boolean = false
  fun enableModuleArgumentNSNullConversionIOS(): Boolean = false
  fun enableNativeCSSParsing(): Boolean = false
  fun enableNetworkEventReporting(): Boolean = false
  fun enableNewBackgroundAndBorderDrawables(): Boolean = false
  fun enablePreparedTextLayout(): Boolean = false
  fun enablePropsUpdateReconciliationAndroid(): Boolean = false
  fun enableResourceTimingAPI(): Boolean = false
  fun enableSynchronousStateUpdates(): Boolean = false
  fun enableViewCulling(): Boolean = false
  fun enableViewRecycling(): Boolean = false
  fun enableViewRecyclingForText(): Boolean = false
  fun enableViewRecyclingForView(): Boolean = false
  fun enableVirtualViewDebugFeatures(): Boolean = false
  fun enableVirtualViewRenderState(): Boolean = false
  fun enableVirtualViewWindowFocusDetection(): Boolean = false
  fun fixMappingOfEventPrioritiesBetweenFabricAndReact(): Boolean = false
  fun fuseboxEnabledRelease(): Boolean = false
  fun fuseboxNetworkInspectionEnabled(): Boolean = false
  fun hideOffscreenVirtualViewsOnIOS(): Boolean = false
  fun preparedTextCacheSize(): Double = 0.0
  fun preventShadowTreeCommitExhaustion(): Boolean = false
  fun traceTurboModulePromiseRejectionsOnAndroid(): Boolean = false
  fun updateRuntimeShadowNodeReferencesOnCommit(): Boolean = false
  fun useAlwaysAvailableJSErrorHandling(): Boolean = false
  fun useFabricInterop(): Boolean = false
  fun useNativeEqualsInNativeReadableArrayAndroid(): Boolean = false
  fun useNativeTransformHelperAndroid(): Boolean = false
  fun useNativeViewConfigsInBridgelessMode(): Boolean = false
  fun useOptimizedEventBatchingOnAndroid(): Boolean = false
  fun useRawPropsJsiValue(): Boolean = false
  fun useShadowNodeStateOnClone(): Boolean = false
  fun useTurboModuleInterop(): Boolean = false
  fun useTurboModules(): Boolean = false
  fun virtualViewPrerenderRatio(): Double = 0.0
}
