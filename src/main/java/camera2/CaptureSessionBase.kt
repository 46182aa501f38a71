/*
 * Flags sessions as closed or finished, and each method marks the session passed in rather than
 * its receiver.
 */
package camera2

class CaptureSessionBase {
    var closed = false
    var finished = false

    fun onSessionClosed(session: CaptureSessionBase) {
        session.closed = true
    }

    fun onSessionFinished(session: CaptureSessionBase) {
        session.finished = true
    }
}
