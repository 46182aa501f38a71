/*
 * Dispatches a single Runnable on an integer kind to one of twenty-four numbered actions or a
 * default, each casting the stored target to the type its branch expects and acting on it. The
 * actions cover camera-plugin event delivery and capture session and device teardown, Sentry
 * timing and frame-listener cleanup, network-callback removal, restoring a replay segment left on
 * disk, window-view hooking and screenshot scheduling, plus queue draining and deferred execution.
 * No state is shared between kinds; everything an action touches lives in its target. Because of
 * this, the kind and the target must agree, or the cast throws ClassCastException when run is
 * called.
 */
package io.flutter.plugins.camera

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.Window

import androidx.camera.core.impl.Z_2
import androidx.camera.core.impl.i_2

import callbacks.EventResult

import camera2.CameraState
import camera2.CaptureSessionBase
import camera2.CaptureSessionManager
import camera2.ReopenTask

import channels.ChannelReply
import channels.ListenerKey
import channels.MessageChannel

import com.google.firebase.messaging.FirebaseMessaging

import compat.CameraDeviceHolder
import compat.DeviceCloser

import deferred.DeferredAction

import events.EventApiHolder

import executors.SerialExecutor

import functions.ViewListUpdater

import io.sentry.DateUtils
import io.sentry.ILogger
import io.sentry.ReplayRecording
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SentryReplayEvent
import io.sentry.android.core.NetworkBreadcrumbsIntegration
import io.sentry.android.core.T_2
import io.sentry.android.replay.ReplayIntegration
import io.sentry.cache.PersistingScopeObserver
import io.sentry.protocol.SentryId
import io.sentry.util.FileUtils
import io.sentry.util.HintUtils

import java.io.File
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Field
import java.util.Collections
import java.util.Date
import java.util.LinkedList

import queue.TaskQueue

import sorting.TimestampComparator

import tasks.CaptureTask

import toasts.ToastHolder

import transport.MessageSender

import util.Checks
import util.ViewWindows

import work.WorkDispatcher

/**
 * Runs one of several deferred actions on [target]; [kind] selects which one.
 */
class c_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {

    /**
     * Accepts and discards a third argument, so an instance built this way behaves the same as one
     * built from kind and target alone.
     */
    constructor(kind: Int, target: Any?, ignored: Any?) : this(kind, target)

    /**
     * Each cast is checked only when its branch runs, so a mismatched target fails here on
     * whatever thread runs this Runnable. Any kind outside 0 to 23 falls to the default branch,
     * which treats the target as a CameraDeviceHolder.
     */
    override fun run() {
        when (kind) {
            0 -> (target as t_2).f()
            1 -> {
                val owner = target as v_2
                val list = owner.K
                // Inserts null at the front of the owner's K list, shifting every existing entry
                // one place later, then hands that same list object to L.l.
                list.add(0, null)
                owner.L.l(list)
            }
            2 -> (target as u).f()
            3 -> (target as u).f()
            4 -> {
                val reply = EventResult()
                val api = (target as EventApiHolder).api as io.sentry.internal.debugmeta.c_2
                // The name is the fixed CameraEventApi closed prefix with the api's L appended
                // directly, so an L of "1" gives a name ending in closed1; the non-null String
                // cast throws if L is null or not a String.
                val channelName = "dev.flutter.pigeon.camera_android.CameraEventApi.closed" + (api.L as String)
                val codec = x_2.d
                val messenger = api.K as MessageSender
                // Sends a null message on that channel, and the reply is routed through
                // ChannelReply with the same channel name and a fresh EventResult.
                MessageChannel(messenger, channelName, codec, null).send(null, ChannelReply(reply, channelName, 7))
            }
            5 -> {
                val tracker = target as io.sentry.android.core.a_2
                // Stamps Q with SystemClock.uptimeMillis, which stops counting during deep sleep,
                // and only after that clears the R flag.
                tracker.Q = SystemClock.uptimeMillis()
                tracker.R.set(false)
            }
            6 -> {
                val tracker = (target as io.sentry.android.core.d_2).a.a
                val activities = tracker.activities
                // Walks the list from the end so that removeAt(i) shifts only entries already
                // visited and the lower indices stay valid; for three entries i goes 2, 1, 0.
                var i = activities.size - 1
                while (i >= 0) {
                    val reference = activities[i]
                    val activity = reference.get()
                    if (reference.get() != null) {
                        activity!!.window.removeOnFrameMetricsAvailableListener(tracker.listener)
                        activities.removeAt(i)
                    }
                    i--
                }
            }
            7 -> (target as io.sentry.android.core.q_2).a(null, true)
            8 -> {
                val integration = target as NetworkBreadcrumbsIntegration
                // Holding the M lock for the whole block makes the check of P, the unregister and
                // the reset of P one step for any other code that locks M.
                synchronized(integration.M) {
                    if (integration.P != null) {
                        val context: Context = integration.J
                        val logger: ILogger = integration.L
                        val callback: T_2 = integration.P
                        // When no ConnectivityManager is returned, unregistering is skipped, but
                        // the debug message and the reset of P still run.
                        val connectivityManager: ConnectivityManager? =
                            MessageChannel.connectivityManager(context, logger)
                        if (connectivityManager != null) {
                            // A failure to unregister is logged as a warning and not rethrown, so
                            // the rest of the cleanup goes ahead.
                            try {
                                connectivityManager.unregisterNetworkCallback(callback)
                            }
                            catch (e: Throwable) {
                                logger.log(SentryLevel.WARNING, "unregisterNetworkCallback failed", e)
                            }
                        }
                        integration.L.log(SentryLevel.DEBUG, "NetworkBreadcrumbsIntegration removed.")
                    }
                    // P is set to null whether or not it was set, so a second run finds P null and
                    // only clears it again.
                    integration.P = null
                }
            }
            9 -> {
                val integration = target as ReplayIntegration
                // Restoring the previous replay needs the persisting scope observer. Every early
                // return below reports an empty string to integration.l, and only a full restore
                // reports the stored id.
                val observer = integration.M.findPersistingScopeObserver()
                if (observer == null) {
                    integration.l("")
                    return
                }
                // The stored replay id comes from replay.json; a missing value or one equal to
                // SentryId.EMPTY_ID ends restoration.
                val replayIdString = observer.o(integration.M, "replay.json", String::class.java)
                if (replayIdString == null) {
                    integration.l("")
                    return
                }
                val replayId = SentryId(replayIdString)
                if (replayId == SentryId.EMPTY_ID) {
                    integration.l("")
                    return
                }
                val options: SentryOptions = integration.M
                val cacheDirPath: String? = options.cacheDirPath
                val replayDir: File?
                if (cacheDirPath != null && cacheDirPath.length != 0) {
                    replayDir = File(cacheDirPath, "replay_$replayId")
                    replayDir.mkdirs()
                }
                else {
                    options.logger.log(SentryLevel.WARNING, "SentryOptions.cacheDirPath is not set, session replay is no-op")
                    replayDir = null
                }
                val segmentFile = File(replayDir, ".ongoing_segment")
                val lastSegment: io.sentry.android.replay.e_2?
                if (!segmentFile.exists()) {
                    options.logger.log(SentryLevel.DEBUG, "No ongoing segment found for replay: %s", replayId)
                    FileUtils.deleteRecursively(replayDir)
                    lastSegment = null
                }
                else {
                    val values = LinkedHashMap<String, String>()
                    segmentFile.bufferedReader().use { reader ->
                        reader.lineSequence().forEach { line ->
                            val parts = line.split("=", limit = 2)
                            // Each line is read as key=value, split at its first equals sign; a
                            // line without one is skipped. A repeated key keeps its last value.
                            if (parts.size == 2) values[parts[0]] = parts[1]
                        }
                    }
                    // Every numeric setting goes through toIntOrNull, so a missing or non-numeric
                    // value becomes null instead of throwing, and the check below then discards
                    // the replay.
                    val height = values["config.height"]?.toIntOrNull()
                    val width = values["config.width"]?.toIntOrNull()
                    val frameRate = values["config.frame-rate"]?.toIntOrNull()
                    val bitRate = values["config.bit-rate"]?.toIntOrNull()
                    val segmentId = values["segment.id"]?.toIntOrNull()
                    // A missing timestamp is passed on as an empty string. Any exception from
                    // parsing it becomes null, as does an unknown replay.type name rejected by
                    // valueOf.
                    var segmentTimestamp: Date? = try {
                        DateUtils.getDateTime(values["segment.timestamp"] ?: "")
                    }
                    catch (e: Throwable) {
                        null
                    }
                    val replayType: SentryReplayEvent.ReplayType? = try {
                        SentryReplayEvent.ReplayType.valueOf(values["replay.type"] ?: "")
                    }
                    catch (e: Throwable) {
                        null
                    }
                    // A segment id of -1 counts as invalid alongside any null field; any one such
                    // value removes the whole replay directory.
                    if (height == null || width == null || frameRate == null || bitRate == null || segmentId == null || segmentId == -1 || segmentTimestamp == null || replayType == null) {
                        options.logger.log(SentryLevel.DEBUG, "Incorrect segment values found for replay: %s, deleting the replay", replayId)
                        FileUtils.deleteRecursively(replayDir)
                        lastSegment = null
                    }
                    else {
                        // Builds the config from the stored width, height, frame rate and bit
                        // rate, with the two float arguments fixed at 1.0f; width is passed before
                        // height.
                        val config = io.sentry.android.replay.z_2(width, height, 1.0f, 1.0f, frameRate, bitRate)
                        val cache = io.sentry.android.replay.k_2(options, replayId)
                        val framesDir: File? = cache.c()
                        // The array returned by listFiles is discarded; the frame list used below
                        // is read from cache.P after this call.
                        framesDir?.listFiles(io.sentry.l(1, cache))
                        val frames = cache.P
                        if (frames.isEmpty()) {
                            options.logger.log(SentryLevel.DEBUG, "No frames found for replay: %s, deleting the replay", replayId)
                            FileUtils.deleteRecursively(replayDir)
                            lastSegment = null
                        }
                        else {
                            // Sorting is skipped when there is only one frame.
                            if (frames.size > 1) {
                                Collections.sort(frames, TimestampComparator(6))
                            }
                            // Only SESSION replays keep the stored segment id and timestamp; any
                            // other type restarts at segment 0 and takes its start from the first
                            // frame's b value.
                            val id: Int = if (replayType == SentryReplayEvent.ReplayType.SESSION) {
                                segmentId
                            }
                            else {
                                0
                            }
                            if (replayType != SentryReplayEvent.ReplayType.SESSION) {
                                // without a session the segment starts at the first stored frame
                                segmentTimestamp = DateUtils.getDateTime(frames.first().b)
                            }
                            // The duration runs from the segment start to the last frame's b plus
                            // one frame interval, using integer division. With b at 12000, a start
                            // at 10000 and 4 frames per second, it is 12000 - 10000 + 250 = 2250.
                            val duration: Long = frames.last().b - segmentTimestamp.time + 1000 / frameRate
                            val recordingJson: String? = values["replay.recording"]
                            // Recorded events are deserialized from replay.recording when present
                            // and copied into a LinkedList; a missing value or a null payload
                            // gives an empty list.
                            val events = if (recordingJson != null) {
                                val recording = options.serializer.deserialize(StringReader(recordingJson), ReplayRecording::class.java)
                                if (recording?.payload != null) LinkedList(recording.payload!!) else emptyList()
                            }
                            else {
                                emptyList()
                            }
                            val screenAtStart = values["replay.screen-at-start"]
                            val sortedEvents = events.sortedWith(TimestampComparator(7))
                            lastSegment = io.sentry.android.replay.e_2(config, cache, segmentTimestamp, id, duration, replayType, screenAtStart, sortedEvents)
                        }
                    }
                }
                // Every discard path above leaves lastSegment null, which ends restoration with an
                // empty id.
                if (lastSegment == null) {
                    integration.l("")
                    return
                }
                // Breadcrumbs are read back from breadcrumbs.json; a stored value that is not a
                // List becomes null through the safe cast.
                val storedBreadcrumbs = observer.o(integration.M, "breadcrumbs.json", List::class.java)
                val breadcrumbs = storedBreadcrumbs as? List<Nothing>
                val scopes = integration.N
                val config = lastSegment.a
                // LinkedList copies the segment's events, so the factory gets its own list and not
                // lastSegment.h itself.
                val events = LinkedList(lastSegment.h)
                val capture = io.sentry.android.replay.capture.i_2.a(
                    scopes,
                    options,
                    lastSegment.e,
                    lastSegment.c,
                    replayId,
                    lastSegment.d,
                    config.b,
                    config.a,
                    lastSegment.f,
                    lastSegment.b,
                    config.e,
                    config.f,
                    lastSegment.g,
                    breadcrumbs,
                    events
                )
                // Something is sent only when the factory returns a j_2 and scopes are still set:
                // the capture's b goes onto the hint, and its a is passed with that hint to
                // scopes.s.
                if (capture is io.sentry.android.replay.capture.j_2) {
                    val hint = HintUtils.createWithTypeCheckHint(io.sentry.android.replay.n_2())
                    val currentScopes = integration.N
                    if (currentScopes != null) {
                        hint.replayRecording = capture.b
                        currentScopes.s(capture.a, hint)
                    }
                }
                // Reaching this line means the segment was restored, so the stored replay id
                // string is reported.
                integration.l(replayIdString)
            }
            10 -> {
                val spy = target as io.sentry.android.replay.v_2
                // Once the spy's J flag is set, the hook is not installed.
                if (!spy.J.get()) {
                    val updater = ViewListUpdater(5, spy)
                    try {
                        // If either the window manager instance or its views field is null, the
                        // hook is skipped without error.
                        val windowManager: Any? = io.sentry.android.replay.C_2.b.value
                        if (windowManager != null) {
                            val viewsField: Field? = io.sentry.android.replay.C_2.c.value
                            if (viewsField != null) {
                                // Uses reflection to replace the window manager's views list with
                                // whatever the updater returns for the current list. Any
                                // reflection or cast failure is logged under the WindowManagerSpy
                                // tag and swallowed.
                                val views = viewsField.get(windowManager) as ArrayList<View>
                                viewsField.set(windowManager, updater.invoke(views))
                            }
                        }
                    }
                    catch (e: Throwable) {
                        Log.w("WindowManagerSpy", e)
                    }
                }
            }
            11 -> {
                val controller = target as io.sentry.android.replay.E_2
                val recorder = controller.Q
                if (recorder != null) {
                    // There are three outcomes. A paused recorder only logs. When U is false and W
                    // is true, the last frame R is repeated through N.q without a new screenshot.
                    // Otherwise a fresh capture is attempted.
                    val isCapturing = recorder.V.get()
                    val options = recorder.K
                    if (!isCapturing) {
                        options.logger.log(SentryLevel.DEBUG, "ScreenshotRecorder is paused, not capturing screenshot")
                    }
                    else if (!recorder.U.get() && recorder.W.get()) {
                        options.logger.log(SentryLevel.DEBUG, "Content hasn't changed, repeating last known frame")
                        recorder.N.q(recorder.R)
                    }
                    else {
                        val view: View? = recorder.O?.get()
                        // The root view must still be reachable, have non-zero width and height
                        // and be shown; only then is its window looked up.
                        if (view != null && view.width > 0 && view.height > 0 && view.isShown) {
                            val window: Window? = ViewWindows.windowOf(view)
                            if (window == null) {
                                options.logger.log(SentryLevel.DEBUG, "Window is invalid, not capturing screenshot")
                            }
                            else {
                                val task = CaptureTask(recorder, window, view, 9)
                                // The capture runs later on the handler's thread, not inside this
                                // call.
                                recorder.L.handler.post(task)
                            }
                        }
                        else {
                            options.logger.log(SentryLevel.DEBUG, "Root view is invalid, not capturing screenshot")
                        }
                    }
                }
            }
            12 -> {
                val observer = target as PersistingScopeObserver
                // An IOException while clearing is logged at error level and swallowed; any other
                // exception propagates out of run.
                try {
                    (observer.b.a() as io.sentry.cache.tape.d_2).clear()
                }
                catch (e: IOException) {
                    observer.a.logger.log(SentryLevel.ERROR, "Failed to clear breadcrumbs from file queue", e)
                }
            }
            13 -> {
                // The state comes from the entry's key, and messaging is touched only when that
                // state reports enabled.
                val state = ((target as Map.Entry<*, *>).key as ListenerKey).state
                if (state.isEnabled()) {
                    (state.messaging as FirebaseMessaging).k()
                }
            }
            14 -> {
                val queue = target as TaskQueue
                // Runs pending tasks in order until the list is empty or a current task is set,
                // checking again before each task. Each task runs before it is removed, so one
                // that throws stays at the head.
                while (true) {
                    val pending = queue.pending
                    if (pending.isEmpty() || queue.current != null) {
                        return
                    }
                    pending[0].runnable.run()
                    pending.removeAt(0)
                }
            }
            15 -> {
                val holder = target as ToastHolder
                // A null toast is skipped without error.
                holder.toast?.show()
            }
            16 -> {
                val dispatcher = target as WorkDispatcher
                (dispatcher.executor as SerialExecutor).enqueue(e_2(25, dispatcher))
            }
            17 -> (target as i_2).a()
            18 -> (target as Z_2).a()
            19 -> {
                val reopen = target as ReopenTask
                // A cancelled reopen does nothing. Otherwise Checks.checkState requires the camera
                // to be in REOPENING, and canReopen then picks between reopenForced and
                // reopenNormally, both called with true.
                if (!reopen.isCancelled) {
                    Checks.checkState(null, reopen.scheduler.camera.state == CameraState.REOPENING)
                    if (reopen.scheduler.canReopen()) {
                        reopen.scheduler.camera.reopenForced(true)
                    }
                    else {
                        reopen.scheduler.camera.reopenNormally(true)
                    }
                }
            }
            20 -> {
                // Notifies the sessions in the set's insertion order, passing each session to its
                // own onSessionClosed.
                for (session in target as LinkedHashSet<CaptureSessionBase>) {
                    session.onSessionClosed(session)
                }
            }
            21 -> {
                val session = target as CaptureSessionBase
                session.onSessionFinished(session)
            }
            22 -> CaptureSessionManager.finishClose(target as CaptureSessionManager)
            23 -> (target as DeferredAction).execute()
            else -> DeviceCloser.close((target as CameraDeviceHolder).device)
        }
    }
}
