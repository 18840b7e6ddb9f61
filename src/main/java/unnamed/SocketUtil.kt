package unnamed

import java.util.concurrent.TimeUnit

object SocketUtil {
    /** The duration in milliseconds. */
    fun timeout(duration: Long, unit: TimeUnit): Int = unit.toMillis(duration).toInt()
}
