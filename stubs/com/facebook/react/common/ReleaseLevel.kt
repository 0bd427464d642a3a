// Stand-in for React Native's release level (not served by any registry here): only the
// constant this app uses.
package com.facebook.react.common

enum class ReleaseLevel { STABLE }
