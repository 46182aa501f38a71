// Stand-in for the camera library's deferred action of this name: runs the action it is made with.
package androidx.camera.core.impl

class i_2(private val action: () -> Unit) {
    fun a() = action()
}
