// Stand-in for the crash reporter's file-backed queue: the file that holds the stored items.
package io.sentry.cache.tape

import java.io.File

class d_2(private val file: File) {
    /**
     * Empties the file; throws IOException where it can't.
     */
    fun clear() = file.writeBytes(ByteArray(0))
}
