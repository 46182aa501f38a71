package util

import io.sentry.ReplayRecording

object HintFactory {
    fun create(type: Any) = ReplayHint(type)
}

/**
 * What goes with a captured replay event: its [type] and its recording [f].
 */
class ReplayHint(val type: Any) {
    var f: ReplayRecording? = null
}
