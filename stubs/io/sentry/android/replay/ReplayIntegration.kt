// Stand-in for the crash reporter's replay integration: its options, its scopes and the replay id it is handed.
package io.sentry.android.replay

import io.sentry.Hint
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent

class ReplayIntegration(val M: SentryOptions, val N: ReplayScopes?) {
    var replayId: String? = null

    fun l(replayId: String) {
        this.replayId = replayId
    }
}

/**
 * Stands in for the crash reporting server: keeps what it is asked to capture.
 */
class ReplayScopes {
    val captured = ArrayList<Pair<SentryReplayEvent, Hint>>()

    fun s(event: SentryReplayEvent, hint: Hint) {
        captured.add(event to hint)
    }
}
