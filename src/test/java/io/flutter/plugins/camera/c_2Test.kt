package io.flutter.plugins.camera

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.IConnectivityManager
import android.net.NetworkRequest
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.camera.core.impl.Z_2
import androidx.camera.core.impl.i_2
import callbacks.EventResult
import camera2.*
import channels.*
import com.google.firebase.messaging.FirebaseMessaging
import compat.CameraDeviceHolder
import deferred.DeferredAction
import events.EventApiHolder
import executors.SerialExecutor
import frames.FrameMetricsListener
import io.sentry.NoOpLogger
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent.ReplayType
import io.sentry.android.core.*
import io.sentry.android.replay.*
import io.sentry.cache.PersistingScopeObserver
import io.sentry.protocol.SentryId
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import queue.TaskQueue
import queued.QueuedTask
import toasts.ToastHolder
import transport.EngineMessenger
import work.WorkDispatcher

@RunWith(RobolectricTestRunner::class)
class c_2Test {
    private val app = RuntimeEnvironment.getApplication()
    private val cache = Files.createTempDirectory("cache").toFile()
    /**
     * The crash reporter's files go to a fresh temp directory for each test instance, so the tests
     * do not see each other's files.
     */
    private val options = SentryOptions().apply { cacheDirPath = cache.path }

    /**
     * Without the idle, work that a kind posts to the main looper would not yet have run when the
     * test checks it.
     */
    private fun run(kind: Int, target: Any?) = c_2(kind, target).run().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * setup takes the activity through create, start and resume, so its window and decor view
     * exist.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup()

    @Test
    fun actionsRun() {
        val ran = ArrayList<Int>()
        run(0, t_2 { ran.add(0) })
        run(2, u { ran.add(2) })
        run(3, u { ran.add(3) })
        // Kind 7 must call its callback with null and true, or nothing is recorded.
        run(7, q_2 { value, flag -> if (value == null && flag) ran.add(7) })
        run(17, i_2 { ran.add(17) })
        run(18, Z_2 { ran.add(18) })
        run(23, DeferredAction { ran.add(23) })
        // Each kind appears exactly once, so each ran its action exactly once.
        assertEquals(listOf(0, 2, 3, 7, 17, 18, 23), ran)
    }

    @Test
    fun handsListWithNullAtHead() {
        var handed: List<Any?>? = null
        // For example, ["a"] reaches the handler as [null, "a"].
        run(1, v_2(mutableListOf("a"), ListHandler { handed = it }))
        assertEquals(listOf(null, "a"), handed)
    }

    @Test
    fun tellsDartSideCameraClosed() {
        val messenger = EngineMessenger()
        val received = ArrayList<Any?>()
        // The handler returns null, so the reply decodes to null. This test checks only what was
        // sent.
        messenger.setHandler("dev.flutter.pigeon.camera_android.CameraEventApi.closed.0") { received.add(x_2.d.decode(it)); null }
        run(4, EventApiHolder(io.sentry.internal.debugmeta.c_2(messenger, ".0")))
        assertEquals(listOf(null), received)
    }

    @Test
    fun channelReplies() {
        val messenger = EngineMessenger()
        messenger.setHandler("ok") { x_2.d.encode(listOf(null)) }
        messenger.setHandler("error") { x_2.d.encode(listOf("code", "message", null)) }
        // outcome!! relies on the messenger replying before send returns.
        fun send(name: String) = EventResult().also { MessageChannel(messenger, name, x_2.d, null).send(null, ChannelReply(it, name, 7)) }.outcome!!
        assertTrue(send("ok").isSuccess)
        val error = send("error").exceptionOrNull() as ChannelError
        assertEquals("code" to "message", error.code to error.message)
        // No handler is registered for "none", so the reply is null and ChannelReply turns it into
        // channel-error.
        assertEquals("channel-error", (send("none").exceptionOrNull() as ChannelError).code)
    }

    @Test
    fun recordsTick() {
        val tracker = a_2().apply { R.set(true) }
        run(5, tracker)
        // Reading uptimeMillis afterwards relies on Robolectric's clock not moving while run
        // executes.
        assertEquals(SystemClock.uptimeMillis() to false, tracker.Q to tracker.R.get())
    }

    @Test
    fun stopsTrackingLiveActivities() {
        val activity = activity().get()
        val tracker = FrameMetricsTracker(FrameMetricsListener {})
        activity.window.addOnFrameMetricsAvailableListener(tracker.listener, null)
        // A reference that is already cleared stands for an activity that no longer exists.
        val gone = WeakReference<Activity>(null)
        tracker.activities.addAll(listOf(gone, WeakReference(activity)))
        run(6, d_2(FrameMetricsAggregator(tracker)))
        // Kind 6 drops the entry of the live activity and keeps the cleared one.
        assertEquals(listOf(gone), tracker.activities)
    }

    @Test
    fun unregistersNetworkCallback() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val integration = NetworkBreadcrumbsIntegration(app, NoOpLogger.getInstance())
        // P holds the registered callback, which kind 8 unregisters before clearing P.
        integration.P = T_2().also { manager.registerNetworkCallback(NetworkRequest.Builder().build(), it) }
        run(8, integration)
        // A second run, with P already null, must not throw.
        run(8, integration)
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
        assertNull(integration.P)
        // A proxy that answers every call with null is enough to build the manager below.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IConnectivityManager::class.java)) { _, _, _ -> null }
        val failing = object : ConnectivityManager(app, service as IConnectivityManager) {
            // Unregistering always throws here, which checks that kind 8 still clears P when the
            // platform rejects the callback.
            override fun unregisterNetworkCallback(callback: NetworkCallback) = throw IllegalArgumentException()
        }
        val context = object : ContextWrapper(app) {
            // Every service name gets the failing manager.
            override fun getSystemService(name: String) = failing
        }
        val failed = NetworkBreadcrumbsIntegration(context, NoOpLogger.getInstance()).apply { P = T_2() }
        run(8, failed)
        assertNull(failed.P)
    }

    private val replayId = SentryId()
    private val replayDir = File(cache, "replay_$replayId")
    /**
     * A stored segment as properties: size, frame rate, bit rate, id, start time, type, first
     * screen and a recording. The recording's two events are out of timestamp order.
     */
    private val segment = """
        config.height=10
        config.width=20
        config.frame-rate=2
        config.bit-rate=1000
        segment.id=3
        segment.timestamp=1970-01-01T00:00:05.000Z
        replay.type=SESSION
        replay.screen-at-start=home
        replay.recording={"segment_id":3}[{"type":4,"timestamp":900,"data":{}},{"type":4,"timestamp":800,"data":{}}]
    """.trimIndent()

    /**
     * Lays out a previous run's cache and then runs kind 9 on a fresh integration. The cache holds
     * the stored replay id, the ongoing segment and empty frame files named by their millisecond
     * timestamps. Each parameter takes one piece away for the give-up cases.
     */
    private fun replay(segment: String? = this.segment, storedId: String? = "\"$replayId\"", observed: Boolean = true, frames: List<Long> = listOf(10_500, 6_000)): ReplayIntegration {
        // Without a persisting scope observer, kind 9 gives up, as the observed = false case
        // shows.
        if (observed) options.addScopeObserver(PersistingScopeObserver(options))
        File(cache, ".scope-cache").mkdirs()
        // The old file is deleted first, so a null storedId leaves no stored id at all.
        File(cache, ".scope-cache/replay.json").apply { delete() }.let { file -> storedId?.let { file.writeText(it) } }
        replayDir.mkdirs()
        segment?.let { File(replayDir, ".ongoing_segment").writeText(it) }
        frames.forEach { File(replayDir, "$it.jpg").createNewFile() }
        return ReplayIntegration(options, ReplayScopes()).also { run(9, it) }
    }

    @Test
    fun capturesStoredReplay() {
        val integration = replay()
        assertEquals(replayId.toString(), integration.replayId)
        // The end is the latest frame plus one frame's time, 10,500 + 1,000 / 2 = 11,000. The
        // duration handed to the encoder is therefore 11,000 − 5,000 = 6,000, and the recording's
        // events come back sorted as 800, 900.
        val (event, hint) = integration.N!!.captured.single()
        // the worked example: last frame at 10,500 ms, start at 5,000 ms, 2 frames a second
        assertEquals(listOf(replayId, 3, ReplayType.SESSION, 5_000L, 11_000L, listOf("home"), 3, listOf(800L, 900L)),
            listOf(event.replayId, event.segmentId, event.replayType, event.replayStartTimestamp!!.time, event.timestamp!!.time,
                event.urls, hint.replayRecording!!.segmentId, hint.replayRecording!!.payload!!.map { it.timestamp }))
        // For a BUFFER replay the segment id becomes 0 and the start moves to the earliest frame,
        // 6,000 ms. The end stays at 11,000, so the duration is 5,000.
        val buffer = replay(segment.replace("SESSION", "BUFFER")).N!!.captured.single().first
        assertEquals(listOf<Any>(0, 6_000L, 11_000L), listOf(buffer.segmentId, buffer.replayStartTimestamp!!.time, buffer.timestamp!!.time))
        // The screen value keeps everything after its first "=", and the line with no "=" does not
        // become a screen. An "=" inside the recording splits nothing, so both events remain.
        val (equals, recording) = replay(segment.replace("home", "a=b\nno pair").replace("{}}]", "{\"href\":\"=\"}}]")).N!!.captured.single()
        assertEquals(listOf(listOf("a=b"), 2), listOf(equals.urls, recording.replayRecording!!.payload!!.size))
    }

    @Test
    fun givesUpOnStoredReplay() {
        fun gaveUp(integration: ReplayIntegration, deleted: Boolean) {
            assertEquals("", integration.replayId)
            assertTrue(integration.N!!.captured.isEmpty())
            // deleted tells whether kind 9 removed the replay directory. It does so only when the
            // stored id is usable but the segment is not.
            assertEquals(deleted, !replayDir.exists())
            // The directory is removed so that the next case starts without it.
            replayDir.deleteRecursively()
        }
        gaveUp(replay(observed = false), false)
        gaveUp(replay(storedId = null), false)
        // SentryId.EMPTY_ID counts as no stored replay, just as a missing id does.
        gaveUp(replay(storedId = "\"${SentryId.EMPTY_ID}\""), false)
        gaveUp(replay(segment = null), true)
        // A missing required config key, a negative segment id or no frame files each make the
        // segment unusable.
        gaveUp(replay(segment.replace("config.height=10\n", "")), true)
        gaveUp(replay(segment.replace("segment.id=3", "segment.id=-1")), true)
        gaveUp(replay(frames = emptyList()), true)
    }

    @Test
    fun tellsSpyOfRootViews() {
        val spy = io.sentry.android.replay.v_2()
        val told = ArrayList<Pair<View, Boolean>>()
        spy.listeners.add { view, added -> told.add(view to added) }
        // Kind 10 installs the reporting list in the window manager, so root views added later
        // reach the spy's listeners.
        run(10, spy)
        // Creating and then destroying an activity adds its decor view and then removes it.
        val decor = activity().destroy().get().window.decorView
        assertEquals(listOf(decor to true, decor to false), told)
    }

    private val frames = ArrayList<Any?>()
    /**
     * Frames handed to the recorder's consumer collect here, including a null.
     */
    private val recorder = ScreenshotRecorder(options, MainHandler(), FrameConsumer { frames.add(it) })

    /**
     * A null root leaves the recorder with no view reference.
     */
    private fun capture(root: View?) = run(11, E_2(recorder.apply { O = root?.let { WeakReference(it) } }))

    @Test
    fun capturesRootView() {
        val decor = activity().get().window.decorView
        // V must be set for any capture to happen, as the next test shows, and U is set so that
        // its clearing can be seen.
        recorder.V.set(true)
        recorder.U.set(true)
        capture(decor)
        val bitmap = frames.single() as Bitmap
        assertEquals(listOf(decor.width, decor.height, false, true), listOf(bitmap.width, bitmap.height, recorder.U.get(), recorder.W.get()))
        assertSame(bitmap, recorder.R)
    }

    @Test
    fun skipsOrRepeatsScreenshot() {
        val content = activity().get().findViewById<View>(android.R.id.content)
        // With V still false, nothing is captured.
        capture(content)
        recorder.V.set(true)
        capture(null)
        // Neither a detached view nor the content view below the decor view yields a window, so no
        // copy is made.
        capture(View(app))
        capture(content)
        assertTrue(frames.isEmpty())
        // Once W records that the last copy succeeded, a capture with no view hands the consumer
        // null instead of a new bitmap.
        recorder.W.set(true)
        capture(null)
        assertEquals(listOf(null), frames)
    }

    @Test
    fun clearsStoredBreadcrumbs() {
        val file = File(cache, ".scope-cache/breadcrumbs.json")
        file.parentFile!!.mkdirs()
        file.writeText("[{}]")
        // Kind 12 empties the breadcrumbs file rather than deleting it.
        run(12, PersistingScopeObserver(options))
        assertEquals(0L, file.length())
        file.delete()
        // A directory in the file's place makes the write fail, and the test passes only if kind
        // 12 does not throw.
        file.mkdir()
        run(12, PersistingScopeObserver(options))
    }

    @Test
    fun startsTokenSyncWhenAutoInitOn() {
        val messaging = FirebaseMessaging()
        run(13, SimpleEntry(ListenerKey(AutoInitState(messaging, true)), null))
        run(13, SimpleEntry(ListenerKey(AutoInitState(messaging, false)), null))
        assertEquals(1, messaging.syncsStarted)
    }

    @Test
    fun drainsQueue() {
        val queue = TaskQueue()
        val ran = ArrayList<Int>()
        (1..2).forEach { queue.pending.add(QueuedTask { ran.add(it) }) }
        run(14, queue)
        // The first task marks the queue busy, and draining stops before the second task, which
        // stays pending.
        queue.pending.addAll(listOf(QueuedTask { queue.current = "busy" }, QueuedTask { ran.add(3) }))
        run(14, queue)
        assertEquals(listOf(1, 2) to 1, ran to queue.pending.size)
        queue.current = null
        queue.pending.add(0, QueuedTask { throw IllegalStateException() })
        assertThrows(IllegalStateException::class.java) { run(14, queue) }
        // The throwing task is still pending after the exception, and the task behind it never
        // ran.
        assertEquals(listOf(1, 2) to 2, ran to queue.pending.size)
    }

    @Test
    fun showsToast() {
        val toast = Toast.makeText(app, "ready", Toast.LENGTH_SHORT)
        // Kind 15 shows the toast, and Robolectric's shadow records it as the latest one.
        run(15, ToastHolder(toast))
        assertSame(toast, ShadowToast.getLatestToast())
    }

    @Test
    fun runsWorkOneAtATimeInOrder() {
        val log = ArrayList<String>()
        val done = CountDownLatch(3)
        // Three pool threads could run all the work at once, so only the serial wrapper keeps the
        // tasks apart.
        val executor = SerialExecutor(Executors.newFixedThreadPool(3))
        (1..3).forEach { task ->
            val work = Runnable {
                synchronized(log) { log.add("start $task") }
                // The sleep widens the gap in which an overlap would show up in the log.
                Thread.sleep(20)
                synchronized(log) { log.add("end $task") }
                done.countDown()
            }
            run(16, WorkDispatcher(executor, work))
        }
        done.await()
        // Any overlap would put another task's start between a task's start and its end.
        assertEquals((1..3).flatMap { listOf("start $it", "end $it") }, log)
    }

    @Test
    fun reopensCamera() {
        fun reopen(state: CameraState, canReopen: Boolean, cancelled: Boolean = false) =
            ReopenableCamera(state).also { run(19, ReopenTask(ReopenScheduler(it, canReopen)).apply { isCancelled = cancelled }) }.state
        // With reopening allowed, a REOPENING camera goes to OPENING, and otherwise to
        // PENDING_OPEN.
        assertEquals(CameraState.OPENING, reopen(CameraState.REOPENING, true))
        assertEquals(CameraState.PENDING_OPEN, reopen(CameraState.REOPENING, false))
        // A cancelled task leaves the state alone and is not checked.
        assertEquals(CameraState.OPENING, reopen(CameraState.OPENING, true, cancelled = true))
        // An uncancelled task on a camera that is not REOPENING throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { reopen(CameraState.OPENING, true) }
    }

    @Test
    fun closesSessions() {
        // The linked set keeps insertion order, so first() is the session that kind 21 finishes.
        val sessions = linkedSetOf(CaptureSessionBase(), CaptureSessionBase())
        val manager = CaptureSessionManager()
        // Kind 20 closes every session in the set.
        run(20, sessions)
        // Kind 21 finishes only the session it is given.
        run(21, sessions.first())
        run(22, manager)
        assertEquals(listOf(true to true, true to false), sessions.map { it.closed to it.finished })
        assertTrue(manager.closed)
    }

    @Test
    fun otherKindClosesCamera() {
        val manager = app.getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        var closed = false
        manager.openCamera("0", object : CameraDevice.StateCallback() {
            // Kind 24 closes the held device, and onClosed then sets the flag during the same
            // idle.
            override fun onOpened(camera: CameraDevice) = run(24, CameraDeviceHolder(camera))
            override fun onClosed(camera: CameraDevice) { closed = true }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, null)
        // The open callbacks are delivered on the main looper, so nothing happens until this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
    }
}
