// Stand-in for the crash reporter's stored replay segment, as the last run left it.
package io.sentry.android.replay

import io.sentry.SentryReplayEvent
import io.sentry.rrweb.RRWebEvent
import java.util.Date

class e_2(
    val a: z_2,
    val b: k_2,
    val c: Date,
    val d: Int,
    val e: Long,
    val f: SentryReplayEvent.ReplayType,
    val g: String?,
    val h: List<RRWebEvent>,
)
