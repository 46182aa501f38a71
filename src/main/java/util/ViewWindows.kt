/*
 * Finds a root view's window by reading a hidden field through reflection.
 */
package util

import android.view.View
import android.view.Window

object ViewWindows {
    /**
     * The window that shows root view [view], which a window's decor view keeps in its mWindow field;
     * null for any other view.
     */
    fun windowOf(view: View): Window? = try {
        view.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(view) as Window?
    }
    catch (e: ReflectiveOperationException) {
        null
    }
}
