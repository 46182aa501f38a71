// Stand-in for the crash reporter's captured replay segment: the replay event and its recording.
package io.sentry.android.replay.capture

import io.sentry.ReplayRecording
import io.sentry.SentryReplayEvent

class j_2(val a: SentryReplayEvent, val b: ReplayRecording)
