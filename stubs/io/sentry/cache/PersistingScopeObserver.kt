// Stand-in for the crash reporter's scope observer of this name (built before the library's), which keeps the scope in files.
package io.sentry.cache

import io.sentry.ScopeObserverAdapter
import io.sentry.SentryOptions
import io.sentry.cache.tape.d_2
import java.io.File

/**
 * Inherits only the adapter's empty callbacks, so scope changes are never written to files, unlike
 * Sentry's PersistingScopeObserver, which stores them.
 */
class PersistingScopeObserver(val a: SentryOptions) : ScopeObserverAdapter() {
    val b = BreadcrumbsQueue(a)

    /**
     * Reads <cacheDirPath>/.scope-cache/[fileName] as [type]; null where it is absent.
     */
    fun <T> o(options: SentryOptions, fileName: String, type: Class<T>): T? {
        val file = options.cacheDirPath?.let { File(it, ".scope-cache/$fileName") }
        if (file == null || !file.exists()) {
            return null
        }
        return file.reader().use { options.serializer.deserialize(it, type) }
    }
}

/**
 * Gives the queue of stored breadcrumbs.
 */
class BreadcrumbsQueue(private val options: SentryOptions) {
    fun a(): Any = d_2(File(options.cacheDirPath, ".scope-cache/breadcrumbs.json"))
}
