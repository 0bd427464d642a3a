// Stand-in for Expo's error for a module used without a React context (Expo is not served by any
// registry here).
package expo.modules.kotlin.exception

object Exceptions {
  class ReactContextLost : IllegalStateException("The React context is not available")
}
