package util

import java.io.File

object FileCleanup {
    /**
     * Deletes [file], or a folder with all it holds; null deletes nothing.
     */
    fun delete(file: File?) {
        file?.deleteRecursively()
    }
}
