package nb

import android.content.Context
import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.StandardOpenOption

/**
 * Holds the module's File Sync leases, each an exclusive lock on a file of its own under the app's
 * files directory, so a lease holds against other holders and other processes too. The context is
 * resolved on the first call that needs it.
 */
class LazyHolder(resolveContext: () -> Context) {
  private val context by lazy(resolveContext)
  private val leases = mutableMapOf<File, FileLock>()

  @Synchronized
  fun acquire(name: String) {
    val file = leaseFile(name)
    try {
      file.parentFile?.mkdirs()
      val channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
      val lock = try {
        channel.tryLock()
      } catch (held: OverlappingFileLockException) {
        null
      } catch (error: IOException) {
        channel.close()
        throw error
      }
      if (lock == null) {
        channel.close()
        throw SyncFileLockException("File Sync lease \"$name\" is held elsewhere")
      }
      leases[file] = lock
    } catch (error: IOException) {
      throw SyncFileLockException("File Sync lease \"$name\" could not be locked", error)
    }
  }

  // Releasing a lease that isn't held does nothing.
  @Synchronized
  fun release(name: String) {
    val lock = leases.remove(leaseFile(name)) ?: return
    try {
      lock.channel().close()
    } catch (error: IOException) {
      throw SyncFileLockException("File Sync lease \"$name\" could not be released", error)
    }
  }

  // A lease is lost when its lock is no longer valid or its lock file is gone.
  @Synchronized
  fun revalidate(name: String) {
    val file = leaseFile(name)
    if (leases[file]?.isValid != true || !file.exists()) {
      throw SyncFileLockException("File Sync lease \"$name\" is not held")
    }
  }

  // Releases every lease still held and returns the failures; the context is not needed.
  @Synchronized
  fun releaseAll(): List<Throwable> {
    val failures = leases.values.mapNotNull { lock -> runCatching { lock.channel().close() }.exceptionOrNull() }
    leases.clear()
    return failures
  }

  private fun leaseFile(name: String) = File(File(context.filesDir, "file-sync-leases"), "$name.lock")
}
