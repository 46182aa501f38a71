// Stand-in for the crash reporter's frame-metrics collector: the activities it tracks and their listener.
package io.sentry.android.core

import android.app.Activity
import frames.FrameMetricsListener
import java.lang.ref.WeakReference

class d_2(val a: FrameMetricsAggregator)

class FrameMetricsAggregator(val a: FrameMetricsTracker)

class FrameMetricsTracker(val listener: FrameMetricsListener) {
    val activities = ArrayList<WeakReference<Activity>>()
}
