// Stand-in for Expo's error for a module used without a React context (Expo is not served by any
// registry here).
package i8

class k_2 : IllegalStateException("The React context is not available")
