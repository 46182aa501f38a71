package io.flutter.plugins.camera

import work.WorkDispatcher

/**
 * Runs one deferred action on [K]; [J] selects which one.
 */
class e_2(
    @JvmField val J: Int,
    @JvmField val K: Any?,
) : Runnable {

    override fun run() {
        when (J) {
            25 -> (K as WorkDispatcher).work.run()
        }
    }
}
