/*
 * Writes a message at INFO level through AppLogger.printChunked with no throwable; @JvmStatic lets
 * Java call AppLog.log directly.
 */
package unnamed

import android.util.Log

/**
 * Lines that reach the app's log whatever AppLogger.debugEnabled says (the network test's results, the
 * tun2socks checks), so the log that LogcatActivity uploads holds them.
 */
object AppLog {
    @JvmStatic
    fun log(message: String) = AppLogger.printChunked(Log.INFO, message, null)
}
