// Stand-in for the crash reporter's main-thread tick tracker: the uptime of the last tick and its flag.
package io.sentry.android.core

import java.util.concurrent.atomic.AtomicBoolean

class a_2 {
    var Q = 0L
    val R = AtomicBoolean()
}
