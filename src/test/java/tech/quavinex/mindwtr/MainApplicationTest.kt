/*
 * Checks MainApplication under Robolectric: the order of its startup steps as seen in the Android
 * log, how it forwards lifecycle events to Expo listeners, the release level and feature flags it
 * sets, and the hosts it hands out. Log lines under the MindwtrPerf and Mindwtr tags are read back
 * from ShadowLog and cut to their first word, so durations do not disturb the order check. The
 * first test runs onCreate a second time after Robolectric's own launch, so it clears the log
 * first.
 */
package tech.quavinex.mindwtr

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoModulesPackage
import expo.modules.core.interfaces.ApplicationLifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  private fun logged(vararg tags: String) = ShadowLog.getLogs().filter { it.tag in tags }.map { it.msg }

  @Test
  fun startRunsItsStepsInOrderAndTellsExpoListeners() {
    // Robolectric has already run onCreate once before the test starts, and the last perf marker
    // of that run must be the end marker.
    assertEquals("native.main_application.on_create:end", logged("MindwtrPerf").last().substringBefore(" "))
    ShadowLog.clear()
    val told = mutableListOf<String>()
    val listener = object : ApplicationLifecycleListener {
      override fun onCreate(application: Application) {
        // Records the newest perf line at the moment Expo calls the listener, which pins the
        // dispatch between the lifecycle start and end markers.
        told += "create after ${logged("MindwtrPerf").last()}"
      }

      override fun onConfigurationChanged(newConfig: Configuration) {
        told += "configuration"
      }
    }
    ApplicationLifecycleDispatcher.listeners += listener
    try {
      app.onCreate()
      app.onConfigurationChanged(Configuration(app.resources.configuration))
    } finally {
      // The dispatcher's listener list lives in a process-wide object, so the listener is removed
      // even when a step throws.
      ApplicationLifecycleDispatcher.listeners -= listener
    }

    // The one Mindwtr line, cut to "font-scale", must fall inside the React Native load, between
    // its start and end markers.
    assertEquals(
      listOf(
        "native.main_application.on_create:start",
        "native.main_application.super_on_create:start",
        "native.main_application.super_on_create:end",
        "native.react_native.release_level_init:start",
        "native.react_native.release_level_init:end",
        "native.react_native.load:start",
        "font-scale",
        "native.react_native.load:end",
        "native.expo.lifecycle.on_application_create:start",
        "native.expo.lifecycle.on_application_create:end",
        "native.main_application.on_create:end",
      ),
      logged("MindwtrPerf", "Mindwtr").map { it.substringBefore(" ") },
    )
    // Each end marker must carry a duration, as in "native.react_native.load:end durationMs=12".
    assertTrue(logged("MindwtrPerf").filter { it.contains(":end ") }.all { it.matches(Regex(".*:end durationMs=\\d+")) })
    // The override reports the flags that were read before it took effect; loading React Native
    // reads enableBridgelessArchitecture, so that name appears.
    assertEquals(
      "font-scale layout flag enabled; flags read before override: enableBridgelessArchitecture",
      logged("Mindwtr").single(),
    )
    assertEquals(listOf("create after native.expo.lifecycle.on_application_create:start", "configuration"), told)
    // The release level is a lateinit that loading reads, so it must be set before the load step.
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    val flags = ReactNativeFeatureFlags.provider
    assertTrue(flags.enableFontScaleChangesUpdatingLayout())
    // The forced provider turns on all three architecture flags, while a flag it leaves alone,
    // such as view culling, stays false.
    assertTrue(flags.enableFabricRenderer() && flags.enableBridgelessArchitecture() && flags.useTurboModules())
    assertFalse(flags.enableViewCulling())
  }

  @Test
  fun hostAnswersTheAppsPackagesEntryAndArchitecture() {
    val host = app.reactNativeHost as DefaultReactNativeHost
    assertTrue(host.getPackages().single() is ExpoModulesPackage)
    assertEquals(".expo/.virtual-metro-entry", host.getJSMainModuleName())
    assertFalse(host.getUseDeveloperSupport())
    assertTrue(host.isNewArchEnabled)
    val reactHost = app.reactHost
    assertSame(host, reactHost.reactNativeHost)
    // Each read of reactHost builds a new host, so two reads are different objects that wrap the
    // same ReactNativeHost.
    assertNotSame(reactHost, app.reactHost)
  }
}
