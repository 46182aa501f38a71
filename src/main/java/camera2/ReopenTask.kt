/*
 * Models a camera reopen that can be cancelled. The scheduler only reports whether reopening is
 * allowed. Of the camera's two paths, the forced one always sets OPENING and the normal one
 * PENDING_OPEN, whatever scheduled flag they get.
 */
package camera2

/**
 * A scheduled reopen of the camera, which can be cancelled before it runs.
 */
class ReopenTask(val scheduler: ReopenScheduler) {
    var isCancelled = false
}

class ReopenScheduler(val camera: ReopenableCamera, private val reopenAllowed: Boolean) {
    fun canReopen() = reopenAllowed
}

class ReopenableCamera(var state: CameraState) {
    fun reopenForced(scheduled: Boolean) {
        state = CameraState.OPENING
    }

    fun reopenNormally(scheduled: Boolean) {
        state = CameraState.PENDING_OPEN
    }
}
