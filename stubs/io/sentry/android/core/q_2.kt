// Stand-in for the crash reporter's deferred callback of this name: runs the action it is made with.
package io.sentry.android.core

class q_2(private val action: (Any?, Boolean) -> Unit) {
    fun a(value: Any?, flag: Boolean) = action(value, flag)
}
