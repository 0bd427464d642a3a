package nb

/** What JavaScript receives when a File Sync lease can't be taken or kept. */
class SyncFileLockUnavailableException(message: String, cause: Throwable?) : Exception(message, cause)
