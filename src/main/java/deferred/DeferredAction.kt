/*
 * Wraps a lambda so that it runs later, when execute is called.
 */
package deferred

/**
 * Runs the action it is made with.
 */
class DeferredAction(private val action: () -> Unit) {
    fun execute() = action()
}
