/*
 * Starts the Android app by building a React Native host wrapped for Expo modules and running an
 * ordered startup sequence in onCreate. Each startup step runs through the private trace helper,
 * which writes PerfLogger start and end markers and a systrace section around it. The order is:
 * base Application setup, choosing the new-architecture release level, loading React Native,
 * forcing a feature-flag provider, then notifying Expo's lifecycle dispatcher. The flag provider
 * delegates to the stable Android defaults except for the font-scale layout flag. Configuration
 * changes are forwarded to the same Expo dispatcher after the platform handles them.
 */
package tech.quavinex.mindwtr

import android.app.Application
import android.content.res.Configuration
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.PackageList
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import perf.PerfLogger

class MainApplication : Application(), ReactApplication {
  /**
   * Created once, when the Application object is constructed; the inner DefaultReactNativeHost is
   * wrapped by ReactNativeHostWrapper, and reactHost below is built from this wrapped instance.
   */
  override val reactNativeHost: ReactNativeHost =
    ReactNativeHostWrapper(
      this,
      object : DefaultReactNativeHost(this) {
        // The package list comes from PackageList constructed on this host, so nothing is added or
        // removed here by hand.
        override fun getPackages(): List<ReactPackage> =
          PackageList(this).packages

        // The host asks for this module name when loading JavaScript; it points at the virtual
        // entry under the .expo directory rather than a project file.
        override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"

        // Developer support is turned off unconditionally here, whatever the build type.
        override fun getUseDeveloperSupport(): Boolean = false

        // Declares the new architecture on the host; this should agree with the release level set
        // in onCreate.
        override val isNewArchEnabled: Boolean = true
      },
    )

  /**
   * There is no backing field, so every read of reactHost calls createReactHost with the
   * application context and the wrapped host above.
   */
  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    PerfLogger.begin("native.main_application.on_create:start")
    // Marks the start of the whole onCreate, so the duration logged at the end includes every
    // traced step plus the helper's own overhead.
    val startedAt = SystemClock.elapsedRealtime()
    trace("native.main_application.super_on_create") {
      // Runs first so the platform's Application setup is done before React Native or Expo touch
      // this context.
      super.onCreate()
    }
    trace("native.react_native.release_level_init") {
      DefaultNewArchitectureEntryPoint.releaseLevel =
        try {
          // "stable".uppercase() gives "STABLE". valueOf therefore resolves to
          // ReleaseLevel.STABLE, and the catch falls back to the same value if the name were ever
          // unknown.
          ReleaseLevel.valueOf("stable".uppercase())
        } catch (e: IllegalArgumentException) {
          ReleaseLevel.STABLE
        }
    }
    trace("native.react_native.load") {
      ReactNativeApplicationEntryPoint.loadReactNative(this)
      // Runs after loadReactNative, so the forced provider replaces whatever flags were set up
      // during loading. The call's return value is logged with null shown as "none".
      val flags = ReactNativeFeatureFlags.dangerouslyForceOverride(ReactNativeFeatureFlagsOverrides())
      Log.i(
        "Mindwtr",
        "font-scale layout flag enabled; flags read before override: ${flags ?: "none"}",
      )
    }
    trace("native.expo.lifecycle.on_application_create") {
      // Called last, after React Native has loaded, so Expo lifecycle listeners see a fully
      // started runtime.
      ApplicationLifecycleDispatcher.onApplicationCreate(this)
    }
    // The end marker carries the total elapsed milliseconds, measured on the monotonic
    // elapsedRealtime clock so wall-clock changes do not skew it.
    PerfLogger.end("native.main_application.on_create:end", "durationMs=${SystemClock.elapsedRealtime() - startedAt}")
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Forwarded after super so Expo listeners see the configuration the platform has already
    // applied.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  // Keeps the default flags but forces font-scale changes to update layout.
  private class ReactNativeFeatureFlagsOverrides : ReactNativeFeatureFlagsProvider {
    /**
     * Defaults come from the stable Android override class, constructed with three boolean
     * arguments. Every override below except enableFontScaleChangesUpdatingLayout returns this
     * delegate's value unchanged.
     */
    private val flags = ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android(true, true, true)

    /**
     * This is the only flag whose value is decided here: always true, so font-scale changes reach
     * layout.
     */
    override fun enableFontScaleChangesUpdatingLayout(): Boolean = true

    /**
     * The rest of this class forwards each flag one-to-one. If the provider interface gains or
     * loses a method, a matching forwarder must be added or removed here for the class to compile.
     */
    override fun animatedShouldSignalBatch(): Boolean =
      flags.animatedShouldSignalBatch()

    override fun commonTestFlag(): Boolean =
      flags.commonTestFlag()

    override fun cxxNativeAnimatedEnabled(): Boolean =
      flags.cxxNativeAnimatedEnabled()

    override fun cxxNativeAnimatedRemoveJsSync(): Boolean =
      flags.cxxNativeAnimatedRemoveJsSync()

    override fun disableMainQueueSyncDispatchIOS(): Boolean =
      flags.disableMainQueueSyncDispatchIOS()

    override fun disableMountItemReorderingAndroid(): Boolean =
      flags.disableMountItemReorderingAndroid()

    override fun disableTextLayoutManagerCacheAndroid(): Boolean =
      flags.disableTextLayoutManagerCacheAndroid()

    override fun enableAccessibilityOrder(): Boolean =
      flags.enableAccessibilityOrder()

    override fun enableAccumulatedUpdatesInRawPropsAndroid(): Boolean =
      flags.enableAccumulatedUpdatesInRawPropsAndroid()

    override fun enableAndroidTextMeasurementOptimizations(): Boolean =
      flags.enableAndroidTextMeasurementOptimizations()

    override fun enableBridgelessArchitecture(): Boolean =
      flags.enableBridgelessArchitecture()

    override fun enableCppPropsIteratorSetter(): Boolean =
      flags.enableCppPropsIteratorSetter()

    override fun enableCustomFocusSearchOnClippedElementsAndroid(): Boolean =
      flags.enableCustomFocusSearchOnClippedElementsAndroid()

    override fun enableDestroyShadowTreeRevisionAsync(): Boolean =
      flags.enableDestroyShadowTreeRevisionAsync()

    override fun enableDoubleMeasurementFixAndroid(): Boolean =
      flags.enableDoubleMeasurementFixAndroid()

    override fun enableEagerRootViewAttachment(): Boolean =
      flags.enableEagerRootViewAttachment()

    override fun enableFabricLogs(): Boolean =
      flags.enableFabricLogs()

    override fun enableFabricRenderer(): Boolean =
      flags.enableFabricRenderer()

    override fun enableFixForParentTagDuringReparenting(): Boolean =
      flags.enableFixForParentTagDuringReparenting()

    override fun enableIOSTextBaselineOffsetPerLine(): Boolean =
      flags.enableIOSTextBaselineOffsetPerLine()

    override fun enableIOSViewClipToPaddingBox(): Boolean =
      flags.enableIOSViewClipToPaddingBox()

    override fun enableInteropViewManagerClassLookUpOptimizationIOS(): Boolean =
      flags.enableInteropViewManagerClassLookUpOptimizationIOS()

    override fun enableLayoutAnimationsOnAndroid(): Boolean =
      flags.enableLayoutAnimationsOnAndroid()

    override fun enableLayoutAnimationsOnIOS(): Boolean =
      flags.enableLayoutAnimationsOnIOS()

    override fun enableMainQueueCoordinatorOnIOS(): Boolean =
      flags.enableMainQueueCoordinatorOnIOS()

    override fun enableMainQueueModulesOnIOS(): Boolean =
      flags.enableMainQueueModulesOnIOS()

    override fun enableModuleArgumentNSNullConversionIOS(): Boolean =
      flags.enableModuleArgumentNSNullConversionIOS()

    override fun enableNativeCSSParsing(): Boolean =
      flags.enableNativeCSSParsing()

    override fun enableNetworkEventReporting(): Boolean =
      flags.enableNetworkEventReporting()

    override fun enableNewBackgroundAndBorderDrawables(): Boolean =
      flags.enableNewBackgroundAndBorderDrawables()

    override fun enablePreparedTextLayout(): Boolean =
      flags.enablePreparedTextLayout()

    override fun enablePropsUpdateReconciliationAndroid(): Boolean =
      flags.enablePropsUpdateReconciliationAndroid()

    override fun enableResourceTimingAPI(): Boolean =
      flags.enableResourceTimingAPI()

    override fun enableSynchronousStateUpdates(): Boolean =
      flags.enableSynchronousStateUpdates()

    override fun enableViewCulling(): Boolean =
      flags.enableViewCulling()

    override fun enableViewRecycling(): Boolean =
      flags.enableViewRecycling()

    override fun enableViewRecyclingForText(): Boolean =
      flags.enableViewRecyclingForText()

    override fun enableViewRecyclingForView(): Boolean =
      flags.enableViewRecyclingForView()

    override fun enableVirtualViewDebugFeatures(): Boolean =
      flags.enableVirtualViewDebugFeatures()

    override fun enableVirtualViewRenderState(): Boolean =
      flags.enableVirtualViewRenderState()

    override fun enableVirtualViewWindowFocusDetection(): Boolean =
      flags.enableVirtualViewWindowFocusDetection()

    override fun fixMappingOfEventPrioritiesBetweenFabricAndReact(): Boolean =
      flags.fixMappingOfEventPrioritiesBetweenFabricAndReact()

    override fun fuseboxEnabledRelease(): Boolean =
      flags.fuseboxEnabledRelease()

    override fun fuseboxNetworkInspectionEnabled(): Boolean =
      flags.fuseboxNetworkInspectionEnabled()

    override fun hideOffscreenVirtualViewsOnIOS(): Boolean =
      flags.hideOffscreenVirtualViewsOnIOS()

    /**
     * Numeric flags pass straight through like the boolean ones, so the cache size stays whatever
     * the stable defaults give.
     */
    override fun preparedTextCacheSize(): Double =
      flags.preparedTextCacheSize()

    override fun preventShadowTreeCommitExhaustion(): Boolean =
      flags.preventShadowTreeCommitExhaustion()

    override fun traceTurboModulePromiseRejectionsOnAndroid(): Boolean =
      flags.traceTurboModulePromiseRejectionsOnAndroid()

    override fun updateRuntimeShadowNodeReferencesOnCommit(): Boolean =
      flags.updateRuntimeShadowNodeReferencesOnCommit()

    override fun useAlwaysAvailableJSErrorHandling(): Boolean =
      flags.useAlwaysAvailableJSErrorHandling()

    override fun useFabricInterop(): Boolean =
      flags.useFabricInterop()

    override fun useNativeEqualsInNativeReadableArrayAndroid(): Boolean =
      flags.useNativeEqualsInNativeReadableArrayAndroid()

    override fun useNativeTransformHelperAndroid(): Boolean =
      flags.useNativeTransformHelperAndroid()

    override fun useNativeViewConfigsInBridgelessMode(): Boolean =
      flags.useNativeViewConfigsInBridgelessMode()

    override fun useOptimizedEventBatchingOnAndroid(): Boolean =
      flags.useOptimizedEventBatchingOnAndroid()

    override fun useRawPropsJsiValue(): Boolean =
      flags.useRawPropsJsiValue()

    override fun useShadowNodeStateOnClone(): Boolean =
      flags.useShadowNodeStateOnClone()

    override fun useTurboModuleInterop(): Boolean =
      flags.useTurboModuleInterop()

    override fun useTurboModules(): Boolean =
      flags.useTurboModules()

    /**
     * Like every forwarder here, the prerender ratio is read from the delegate on each call rather
     * than copied at construction.
     */
    override fun virtualViewPrerenderRatio(): Double =
      flags.virtualViewPrerenderRatio()
  }
}

// Runs one startup step inside a systrace section, logging start/end markers and its duration.
private inline fun trace(name: String, block: () -> Unit) {
  // The begin marker gets ":start" appended and the end marker ":end", so both PerfLogger entries
  // share the step name as a prefix.
  PerfLogger.begin("$name:start")
  val startedAt = SystemClock.elapsedRealtime()
  // The systrace section name is the step name with a "Mindwtr." prefix, which keeps the app's
  // sections grouped in a trace.
  Trace.beginSection("Mindwtr.$name")
  // The try/finally closes the section and logs the end marker even if the block throws, keeping
  // begin/end pairs balanced. The exception still propagates to onCreate.
  try {
    block()
  } finally {
    // endSection closes the most recent beginSection on this thread, so the block must not leave
    // its own sections open.
    Trace.endSection()
    val durationMs = SystemClock.elapsedRealtime() - startedAt
    // Example: a block that starts at elapsedRealtime 1000 and finishes at 1042 logs
    // "durationMs=42" under "name:end".
    PerfLogger.end("$name:end", "durationMs=$durationMs")
  }
}
