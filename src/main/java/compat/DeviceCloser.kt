/*
 * Closes a camera device through a single call on this object.
 */
package compat

import android.hardware.camera2.CameraDevice

object DeviceCloser {
    fun close(device: CameraDevice) = device.close()
}
