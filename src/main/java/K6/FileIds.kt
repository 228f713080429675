package K6

import java.io.File
import java.util.UUID

/** Ids of journal files: stable per path, distinct per file. */
object FileIds {
    fun idOf(file: File): String = UUID.nameUUIDFromBytes(file.canonicalPath.toByteArray()).toString()
}
