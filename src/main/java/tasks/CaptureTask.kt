/*
 * Copies the window into a new bitmap with PixelCopy. On success it keeps the bitmap on the
 * recorder, clears U and hands the bitmap to the frame consumer.
 */
package tasks

import android.graphics.Bitmap
import android.view.PixelCopy
import android.view.View
import android.view.Window
import io.sentry.android.replay.ScreenshotRecorder

/**
 * Copies [view], shown in [window], into a bitmap of its size and hands the frame to [recorder].
 */
class CaptureTask(private val recorder: ScreenshotRecorder, private val window: Window, private val view: View, kind: Int) : Runnable {
    override fun run() {
        // The bitmap takes the view's size, not the window's, and a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The result callback runs on the recorder's handler.
        PixelCopy.request(window, bitmap, { result ->
            recorder.W.set(result == PixelCopy.SUCCESS)
            if (result == PixelCopy.SUCCESS) {
                recorder.R = bitmap
                recorder.U.set(false)
                recorder.N.q(bitmap)
            }
        }, recorder.L.handler)
    }
}
