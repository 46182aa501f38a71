/*
 * Wraps a camera device so it can be handed on as one object.
 */
package compat

import android.hardware.camera2.CameraDevice

class CameraDeviceHolder(val device: CameraDevice)
