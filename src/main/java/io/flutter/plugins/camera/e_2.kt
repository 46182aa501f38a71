/*
 * Dispatches on kind. Kind 25 runs a WorkDispatcher's work directly on the calling thread, not on
 * its executor, and any other kind does nothing.
 */
package io.flutter.plugins.camera

import work.WorkDispatcher

/**
 * Runs one deferred action on [target]; [kind] selects which one.
 */
class e_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            25 -> (target as WorkDispatcher).work.run()
        }
    }
}
