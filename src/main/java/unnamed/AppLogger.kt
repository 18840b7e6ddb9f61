/*
 * Writes to the Android log under one tag. Debug messages go out only while a global flag is on,
 * errors always go out, and long text is written in pieces.
 */
package unnamed

import android.util.Log

class AppLogger {

    companion object {
        @JvmField
        var debugEnabled: Boolean = false

        @JvmStatic
        fun debug(message: String) {
            if (debugEnabled) {
                printChunked(Log.DEBUG, message, null)
            }
        }

        @JvmStatic
        fun error(message: String) {
            printChunked(Log.ERROR, message, null)
        }

        // Long messages are split at line breaks and into pieces of at most MAX_CHUNK characters.
        @JvmStatic
        fun printChunked(priority: Int, message: String, fault: Throwable?) {
            // A message under MAX_CHUNK characters goes out in one call, while one of exactly 4000
            // characters already takes the splitting path.
            if (message.length < MAX_CHUNK) {
                if (fault == null) {
                    Log.println(priority, TAG, message)
                } else {
                    Log.println(priority, TAG, message + '\n' + Log.getStackTraceString(fault))
                }
                return
            }
            var i = 0
            val length = message.length
            while (i < length) {
                var newline = message.indexOf('\n', i)
                newline = if (newline != -1) newline else length
                while (true) {
                    // A piece ends at the next line break or after MAX_CHUNK characters, whichever
                    // comes first; 10000 characters with no break print as 4000, 4000 and 2000.
                    val end = minOf(newline, i + MAX_CHUNK)
                    val part = message.substring(i, end)
                    if (fault == null) {
                        Log.println(priority, TAG, part)
                    } else {
                        // With a throwable, its stack trace is appended to every piece, not only
                        // the first.
                        Log.println(priority, TAG, part + '\n' + Log.getStackTraceString(fault))
                    }
                    if (end >= newline) {
                        // Skips the line break itself, so an empty line between two breaks prints
                        // as an empty piece.
                        i = end + 1
                        break
                    }
                    i = end
                }
            }
            return
        }

        private const val TAG = "com.example.vpnclient"
        private const val MAX_CHUNK = 4000
    }
}
