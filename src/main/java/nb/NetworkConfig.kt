package nb

// The app's HTTP settings.
object NetworkConfig {
  const val connectTimeoutMs = 15_000L
}
