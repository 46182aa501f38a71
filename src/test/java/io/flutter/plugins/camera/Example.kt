/*
 * Posts four c_2 jobs to the main looper. They are a closed event on the front camera's channel,
 * draining two queued tasks, showing a toast and reopening a camera. Nothing runs until the looper
 * is idled, and then the jobs run in the order they were posted.
 */
package io.flutter.plugins.camera

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import camera2.CameraState
import camera2.ReopenScheduler
import camera2.ReopenTask
import camera2.ReopenableCamera
import events.EventApiHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import queue.TaskQueue
import queued.QueuedTask
import toasts.ToastHolder
import transport.EngineMessenger

/**
 * Does the host's part for a few jobs: posts each c_2 to the main looper, runs it and prints what it did.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun main() {
        val messenger = EngineMessenger()
        // The channel name, with its ".front" suffix, must match the suffix that kind 4's target
        // uses, or no handler would answer.
        messenger.setHandler("dev.flutter.pigeon.camera_android.CameraEventApi.closed.front") {
            println("kind 4: the Dart side was told the camera closed")
            // A one-element list holding null is what ChannelReply counts as success.
            x_2.d.encode(listOf(null))
        }
        val queue = TaskQueue()
        // Both tasks are pending before kind 14 runs, so it runs them in turn.
        listOf("first", "second").forEach { name -> queue.pending.add(QueuedTask { println("kind 14: ran the $name queued task") }) }
        val toast = Toast.makeText(RuntimeEnvironment.getApplication(), "Camera ready", Toast.LENGTH_SHORT)
        // The camera starts in REOPENING, the only state from which an uncancelled reopen goes
        // ahead.
        val camera = ReopenableCamera(CameraState.REOPENING)
        val handler = Handler(Looper.getMainLooper())
        handler.post(c_2(4, EventApiHolder(io.sentry.internal.debugmeta.c_2(messenger, ".front"))))
        handler.post(c_2(14, queue))
        handler.post(c_2(15, ToastHolder(toast)))
        handler.post(c_2(19, ReopenTask(ReopenScheduler(camera, true))))
        // Idling runs the four posted jobs in order, before the prints below read their effects.
        shadowOf(Looper.getMainLooper()).idle()
        println("kind 15: toast shown: ${ShadowToast.getTextOfLatestToast()}")
        // With reopening allowed, kind 19 moves the camera to OPENING.
        println("kind 19: camera went from REOPENING to ${camera.state}")
    }
}
