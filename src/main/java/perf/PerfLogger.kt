package perf

import android.util.Log

// Startup perf markers, each written to the Android log under one tag.
object PerfLogger {
  private const val TAG = "MindwtrPerf"

  fun begin(name: String) {
    Log.i(TAG, name)
  }

  fun end(name: String, detail: String) {
    Log.i(TAG, "$name $detail")
  }
}
