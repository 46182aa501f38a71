/*
 * Sorts in ascending timestamp order. Kind 6 reads ReplayFrame.b, every other kind reads
 * RRWebEvent.timestamp, and an item of the wrong class fails the cast.
 */
package sorting

import io.sentry.android.replay.ReplayFrame
import io.sentry.rrweb.RRWebEvent

/**
 * Orders replay frames (kind 6) or recorded events (kind 7) by their timestamps.
 */
class TimestampComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?) = timestamp(first).compareTo(timestamp(second))

    private fun timestamp(item: Any?) = if (kind == 6) (item as ReplayFrame).b else (item as RRWebEvent).timestamp
}
