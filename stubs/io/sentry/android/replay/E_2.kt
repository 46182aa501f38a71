// Stand-in for the crash reporter's screenshot controller and its recorder.
package io.sentry.android.replay

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import io.sentry.SentryOptions
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class E_2(val Q: ScreenshotRecorder?)

/**
 * Takes screenshots of root view [O] on [L]'s handler and hands each frame to [N].
 */
class ScreenshotRecorder(val K: SentryOptions, val L: MainHandler, val N: FrameConsumer) {
    var O: WeakReference<View>? = null
    var R: Bitmap? = null
    val U = AtomicBoolean()
    val V = AtomicBoolean()
    val W = AtomicBoolean()
}

class MainHandler {
    val handler = Handler(Looper.getMainLooper())
}

/**
 * Does what it is made with to each frame.
 */
class FrameConsumer(private val action: (Bitmap?) -> Unit) {
    fun q(bitmap: Bitmap?) = action(bitmap)
}
