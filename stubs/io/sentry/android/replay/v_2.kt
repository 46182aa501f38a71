// Stand-in for the crash reporter's window manager spy: whether it is stopped, and who is told of root views.
package io.sentry.android.replay

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class v_2 {
    val J = AtomicBoolean()

    /**
     * Each is told of a root view and whether it was added (true) or removed.
     */
    val listeners = ArrayList<(View, Boolean) -> Unit>()
}
