/*
 * Wraps a lambda that runs when f is called.
 */
package io.flutter.plugins.camera

/**
 * Runs the action it is made with.
 */
class t_2(private val action: () -> Unit) {
    fun f() = action()
}
