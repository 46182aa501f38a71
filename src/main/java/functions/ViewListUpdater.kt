/*
 * Wraps the window manager's list of root views in a copy that reports additions with true and
 * removals with false.
 */
package functions

import android.view.View
import io.sentry.android.replay.v_2

/**
 * Makes the window manager's new list of root views, which tells [spy]'s listeners of each view added
 * or removed.
 */
class ViewListUpdater(kind: Int, private val spy: v_2) {
    /**
     * Only add(View) and removeAt(Int) notify the spy. Other ways of changing the list pass
     * silently.
     */
    fun invoke(views: ArrayList<View>): ArrayList<View> = object : ArrayList<View>(views) {
        override fun add(element: View): Boolean {
            // Listeners hear of the view before it is in the list.
            spy.listeners.forEach { it(element, true) }
            return super.add(element)
        }

        override fun removeAt(index: Int): View {
            // The view is removed first, so listeners get the element that was actually taken out.
            val view = super.removeAt(index)
            spy.listeners.forEach { it(view, false) }
            return view
        }
    }
}
