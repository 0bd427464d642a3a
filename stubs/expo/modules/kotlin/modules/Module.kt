// Stand-in for Expo's module API (Expo is not served by any registry here): a module declares its
// name, properties, async functions and teardown, and the host reads, calls and runs them by name.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  /** Handed on by the host before any call. */
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinition
}

class ModuleDefinition(declare: ModuleDefinition.() -> Unit) {
  lateinit var name: String
    private set
  private val getters = mutableMapOf<String, () -> Any?>()
  private val functions = mutableMapOf<String, (Any?) -> Any?>()
  private var onDestroy: () -> Unit = {}

  init {
    declare()
  }

  fun Name(name: String) {
    this.name = name
  }

  inner class Property(private val name: String) {
    fun get(getter: () -> Any?) {
      getters[name] = getter
    }
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  /** The stand-in runs the body on the caller's thread; a thrown error is what JavaScript receives. */
  @Suppress("UNCHECKED_CAST")
  fun <P0, R> AsyncFunction(name: String, body: (P0) -> R) {
    functions[name] = { argument -> body(argument as P0) }
  }

  fun property(name: String): Any? = getters.getValue(name)()

  fun call(name: String, argument: Any?): Any? = functions.getValue(name)(argument)

  fun destroy() = onDestroy()
}
