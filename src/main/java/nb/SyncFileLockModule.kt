/*
 * Exposes a SyncFileLock native module whose async functions acquire, release and revalidate a
 * named lock through a holder bound to the React context, plus a connect-timeout property. Every
 * lock call passes through invokeWithErrorMapping, and module teardown releases whatever the
 * holder still holds.
 */
package nb

import android.util.Log

import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SyncFileLockModule : Module() {
  /**
   * Throws Exceptions.ReactContextLost when no React context is attached; every lock call below
   * goes through this holder.
   */
  private val appContextHolder = LazyHolder { appContext.reactContext ?: throw Exceptions.ReactContextLost() }

  override fun definition() = ModuleDefinition {
    Name("SyncFileLock")

    // Exposed as Double because JavaScript receives numbers as doubles.
    Property("httpConnectTimeoutMs").get { NetworkConfig.connectTimeoutMs.toDouble() }

    OnDestroy {
      // Each release failure is logged rather than thrown, so teardown goes on.
      appContextHolder.releaseAll().forEach { cleanupFailure ->
        Log.w("SyncFileLock", "Failed to release File Sync lease during module teardown", cleanupFailure)
      }
    }

    AsyncFunction("acquireAsync") { name: String ->
      invokeWithErrorMapping {
        appContextHolder.acquire(name)
      }
    }

    AsyncFunction("releaseAsync") { name: String ->
      invokeWithErrorMapping {
        appContextHolder.release(name)
      }
    }

    AsyncFunction("revalidateAsync") { name: String ->
      invokeWithErrorMapping {
        appContextHolder.revalidate(name)
      }
    }
  }

  // Rethrows lock failures as SyncFileLockUnavailableException.
  private fun <T> invokeWithErrorMapping(call: () -> T): T {
    try {
      return call()
    } catch (error: SyncFileLockException) {
      throw SyncFileLockUnavailableException(
        error.message ?: "SYNC_FILE_LOCK_UNAVAILABLE",
        error.cause
      )
    }
  }
}
