/*
 * Signals a failed lock operation, optionally wrapping the underlying cause.
 */
package nb

class SyncFileLockException(
  message: String,
  cause: Throwable? = null,
) : Exception(message, cause)
