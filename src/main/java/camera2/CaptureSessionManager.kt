/*
 * Marks a manager closed through a static method that is given the manager.
 */
package camera2

class CaptureSessionManager {
    var closed = false

    companion object {
        @JvmStatic
        fun finishClose(manager: CaptureSessionManager) {
            manager.closed = true
        }
    }
}
