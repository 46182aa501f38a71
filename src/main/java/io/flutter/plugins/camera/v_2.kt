/*
 * Pairs a list with a handler that applies its lambda to whatever list it receives.
 */
package io.flutter.plugins.camera

/**
 * A list and the handler that [c_2] hands it to.
 */
class v_2(val K: MutableList<Any?>, val L: ListHandler)

/**
 * Does what it is made with to the list it is handed.
 */
class ListHandler(private val action: (MutableList<Any?>) -> Unit) {
    fun l(list: MutableList<Any?>) = action(list)
}
