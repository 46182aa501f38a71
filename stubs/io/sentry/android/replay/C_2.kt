// Stand-in for the crash reporter's window manager lookups: the global window manager and its root-view list.
package io.sentry.android.replay

import java.lang.reflect.Field

object C_2 {
    private val globalClass by lazy { Class.forName("android.view.WindowManagerGlobal") }

    val b = lazy<Any?> { globalClass.getMethod("getInstance").invoke(null) }

    val c = lazy<Field?> { globalClass.getDeclaredField("mViews").apply { isAccessible = true } }
}
