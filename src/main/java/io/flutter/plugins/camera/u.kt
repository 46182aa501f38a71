/*
 * Holds a lambda so that f can run it later.
 */
package io.flutter.plugins.camera

/**
 * Runs the action it is made with.
 */
class u(private val action: () -> Unit) {
    fun f() = action()
}
