package unnamed

import android.util.Log

class AppLogger : Configurator, ProbeListener, LoggerHook {

    companion object {
        @JvmField
        var debugEnabled: Boolean = false

        @JvmStatic
        fun debug(message: String) {
            // Debug output is dropped unless debugEnabled is set; error always prints.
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
        fun printChunked(priority: Int, tag: String, fault: Throwable?) {
            // A message of exactly MAX_CHUNK characters still takes the chunked path, which then
            // yields one piece.
            if (tag.length < MAX_CHUNK) {
                if (fault == null) {
                    Log.println(priority, TAG, tag)
                } else {
                    Log.println(priority, TAG, tag + '\n' + Log.getStackTraceString(fault))
                }
                return
            }
            var i = 0
            val length = tag.length
            while (i < length) {
                // With no further newline, the rest of the text is treated as one line.
                var newline = tag.indexOf('\n', i)
                newline = if (newline != -1) newline else length
                while (true) {
                    val end = minOf(newline, i + MAX_CHUNK)
                    val part = tag.substring(i, end)
                    if (fault == null) {
                        Log.println(priority, TAG, part)
                    } else {
                        Log.println(priority, TAG, part + '\n' + Log.getStackTraceString(fault))
                    }
                    if (end >= newline) {
                        // This skips the newline itself, so line breaks are never printed. At the
                        // end of the text, end equals length, and i then passes length, which ends
                        // the loop.
                        i = end + 1
                        break
                    }
                    // A split inside a line resumes at end without skipping a character.
                    i = end
                }
            }
            return
        }

        private const val TAG = "com.example.vpnclient"
        @JvmField
        val instanceA = AppLogger()
        @JvmField
        val instanceB = AppLogger()
        @JvmField
        val instanceC = AppLogger()
        @JvmField
        val instanceD = AppLogger()
        @JvmField
        val instanceE = AppLogger()
        @JvmField
        val instanceF = AppLogger()
        @JvmField
        val instanceM = AppLogger()
        @JvmField
        val instanceN = AppLogger()
        @JvmField
        val instanceO = AppLogger()
        @JvmField
        val instanceP = AppLogger()
        @JvmField
        val instanceQ = AppLogger()
        @JvmField
        val instanceR = AppLogger()
        @JvmField
        val instanceS = AppLogger()
        @JvmField
        val instanceT = AppLogger()
        @JvmField
        val instanceU = AppLogger()
        @JvmField
        val instanceV = AppLogger()
        @JvmField
        val instanceW = AppLogger()
        @JvmField
        val instanceX = AppLogger()
        @JvmField
        val instanceY = AppLogger()
        @JvmField
        val instanceZ = AppLogger()
        @JvmField
        val instanceAA = AppLogger()
        @JvmField
        val instanceAB = AppLogger()
        @JvmField
        val instanceAC = AppLogger()
        @JvmField
        val instanceAD = AppLogger()
        @JvmField
        val instanceAE = AppLogger()
        @JvmField
        val instanceAF = AppLogger()
        @JvmField
        val instanceAH = AppLogger()
        @JvmField
        val instanceAI = AppLogger()
        @JvmField
        val instanceAJ = AppLogger()
        private const val MAX_CHUNK = 4000
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Each event type and its Source type share one encoder, so both are written the same way.
     */
    override fun configure(encoderConfig: EncoderConfig) {
        encoderConfig.registerEncoder(ClientMetrics::class.java, ClientMetricsEncoder)
        encoderConfig.registerEncoder(ClientMetricsSource::class.java, ClientMetricsEncoder)
        encoderConfig.registerEncoder(LogEvent::class.java, LogEventEncoder)
        encoderConfig.registerEncoder(LogEventSource::class.java, LogEventEncoder)
        encoderConfig.registerEncoder(TraceEvent::class.java, TraceEventEncoder)
        encoderConfig.registerEncoder(TraceEventSource::class.java, TraceEventEncoder)
        encoderConfig.registerEncoder(NetworkEvent::class.java, NetworkEventEncoder)
        encoderConfig.registerEncoder(NetworkEventSource::class.java, NetworkEventEncoder)
        encoderConfig.registerEncoder(GlobalEvent::class.java, GlobalEventEncoder)
        encoderConfig.registerEncoder(GlobalEventSource::class.java, GlobalEventEncoder)
        encoderConfig.registerEncoder(SessionEvent::class.java, SessionEventEncoder)
        encoderConfig.registerEncoder(SessionEventSource::class.java, SessionEventEncoder)
    }
}
