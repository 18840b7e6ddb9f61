/*
 * Ties in mode 2 fall back to name order; names compare case-sensitively by char code, so "B.log"
 * sorts before "a.log".
 */
package unnamed

import java.io.File

/**
 * Orders files for the crash-log upload: mode 2 oldest first by modification time, other modes by
 * name.
 */
class FileSortComparator(private val mode: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int {
        val byTime = if (mode == 2) a.lastModified().compareTo(b.lastModified()) else 0
        return if (byTime != 0) byTime else a.name.compareTo(b.name)
    }
}
