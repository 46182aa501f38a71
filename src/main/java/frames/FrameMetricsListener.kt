/*
 * Adapts a lambda to the window's frame-metrics callback. It passes on only the metrics and drops
 * the window and the drop count.
 */
package frames

import android.view.FrameMetrics
import android.view.Window

/**
 * Hands each frame's metrics to the action it is made with.
 */
class FrameMetricsListener(private val action: (FrameMetrics) -> Unit) : Window.OnFrameMetricsAvailableListener {
    override fun onFrameMetricsAvailable(window: Window, frameMetrics: FrameMetrics, dropCountSinceLastInvocation: Int) = action(frameMetrics)
}
