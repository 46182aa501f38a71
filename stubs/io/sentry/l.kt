// Stand-in for the crash reporter's replay frame filter: adds each <millis>.jpg it is shown to the cache's frames.
package io.sentry

import io.sentry.android.replay.ReplayFrame
import io.sentry.android.replay.k_2
import java.io.File
import java.io.FileFilter

class l(kind: Int, private val cache: k_2) : FileFilter {
    override fun accept(file: File): Boolean {
        val millis = if (file.name.endsWith(".jpg")) file.name.removeSuffix(".jpg").toLongOrNull() else null
        millis?.let { cache.P.add(ReplayFrame(file, it)) }
        return millis != null
    }
}
