/*
 * Throws IllegalStateException with the given message when the condition is false.
 */
package util

object Checks {
    fun checkState(message: String?, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
