/*
 * The camera states that ReopenableCamera is given and moves between.
 */
package camera2

enum class CameraState { PENDING_OPEN, OPENING, REOPENING }
