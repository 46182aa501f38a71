// Stand-in for the crash reporter's video encoder: makes the replay event and recording of a segment, with no video.
package io.sentry.android.replay.capture

import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent
import io.sentry.android.replay.ReplayScopes
import io.sentry.android.replay.k_2
import io.sentry.protocol.SentryId
import io.sentry.rrweb.RRWebEvent
import java.util.Date

object i_2 {
    /**
     * Scopes, options, sizes, cache, frame rate, bit rate and breadcrumbs are ignored here, while
     * the library encodes the cache's frames with them.
     */
    fun a(
        scopes: ReplayScopes?, options: SentryOptions, duration: Long, timestamp: Date, replayId: SentryId, segmentId: Int,
        height: Int, width: Int, type: SentryReplayEvent.ReplayType, cache: k_2, frameRate: Int, bitRate: Int,
        screenAtStart: String?, breadcrumbs: List<Nothing>?, events: List<RRWebEvent>,
    ): j_2 {
        val event = SentryReplayEvent()
        event.replayId = replayId
        event.segmentId = segmentId
        event.replayType = type
        event.replayStartTimestamp = timestamp
        event.timestamp = Date(timestamp.time + duration)
        event.urls = screenAtStart?.let { listOf(it) }
        val recording = ReplayRecording()
        recording.segmentId = segmentId
        recording.payload = events
        return j_2(event, recording)
    }
}
