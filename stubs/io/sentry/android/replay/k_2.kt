// Stand-in for the crash reporter's replay cache: the folder of one replay and the frames found in it.
package io.sentry.android.replay

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.io.File

class k_2(private val options: SentryOptions, private val replayId: SentryId) {
    val P = ArrayList<ReplayFrame>()

    fun c(): File? = options.cacheDirPath?.let { File(it, "replay_$replayId") }
}

/**
 * A stored screenshot [a], taken at [b] milliseconds.
 */
class ReplayFrame(val a: File, val b: Long)
