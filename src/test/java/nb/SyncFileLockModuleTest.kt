/*
 * Runs the SyncFileLock Expo module along the path the host uses: the app's packages build it,
 * hand it an AppContext, and the tests then call its definition by function name. Each test builds
 * fresh instances, and these share lock files under the app's files directory, so a lease taken by
 * one instance refuses the same lease to another until it is released or torn down. The tests
 * cover exclusivity, revalidation once the lock file is deleted, calls without a React context,
 * teardown, and the timeout property.
 */
package nb

import android.content.Context
import expo.modules.ExpoModulesPackage
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.quavinex.mindwtr.MainApplication

@RunWith(RobolectricTestRunner::class)
class SyncFileLockModuleTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  // The module as the host gets it: from the app's packages, handed the app context.
  private fun module(context: Context? = app): ModuleDefinition =
    app.reactNativeHost.getPackages().filterIsInstance<ExpoModulesPackage>()
      .flatMap { it.createModules(AppContext(context)) }
      .single { it is SyncFileLockModule }
      .definition()
      .also { assertEquals("SyncFileLock", it.name) }

  @Test
  fun leaseIsExclusiveUntilReleased() {
    val first = module()
    val second = module()
    first.call("acquireAsync", "sync")
    // A second instance in the same process is still refused, and the message names the lease that
    // is held.
    val refused = assertThrows(SyncFileLockUnavailableException::class.java) { second.call("acquireAsync", "sync") }
    assertEquals("File Sync lease \"sync\" is held elsewhere", refused.message)
    first.call("revalidateAsync", "sync")
    first.call("releaseAsync", "sync")
    // The repeated release checks that releasing a lease no longer held raises no error; after it
    // the second instance can take the lease.
    first.call("releaseAsync", "sync")
    second.call("acquireAsync", "sync")
  }

  @Test
  fun revalidateFailsWithoutTheLeaseOrOnceItsFileIsGone() {
    val lock = module()
    assertThrows(SyncFileLockUnavailableException::class.java) { lock.call("revalidateAsync", "sync") }
    lock.call("acquireAsync", "sync")
    // Deleting the lock file while its lock is still held must make revalidation fail, so a
    // missing file counts as a lost lease.
    File(app.filesDir, "file-sync-leases/sync.lock").delete()
    assertThrows(SyncFileLockUnavailableException::class.java) { lock.call("revalidateAsync", "sync") }
  }

  @Test
  fun withoutAReactContextCallsThrowButTeardownStillRuns() {
    // With a null React context the module's calls fail with ReactContextLost, yet destroy must
    // still complete without throwing.
    val lock = module(context = null)
    assertThrows(Exceptions.ReactContextLost::class.java) { lock.call("acquireAsync", "sync") }
    assertThrows(Exceptions.ReactContextLost::class.java) { lock.call("releaseAsync", "sync") }
    lock.destroy()
  }

  @Test
  fun teardownReleasesEveryLeaseStillHeld() {
    val lock = module()
    lock.call("acquireAsync", "sync")
    lock.call("acquireAsync", "backup")
    // Only destroy frees these two leases; if teardown left either lock open, the next instance's
    // acquire of that lease would throw.
    lock.destroy()
    val next = module()
    next.call("acquireAsync", "sync")
    next.call("acquireAsync", "backup")
  }

  @Test
  fun httpConnectTimeoutIsTheAppSetting() {
    // The property comes back as a Double, so the Long setting is converted before comparing:
    // 15_000 becomes 15000.0.
    assertEquals(NetworkConfig.connectTimeoutMs.toDouble(), module().property("httpConnectTimeoutMs"))
  }
}
