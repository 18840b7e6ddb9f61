/*
 * Date helpers tied to the application context. Each format property builds a new SimpleDateFormat
 * on every read, so no instance is shared between threads. today, today() and todayKey() all read
 * the device clock in the default time zone.
 */
package unnamed

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date and time helpers; today's date ("yyyy-MM-dd") keys the per-day stored values. */
object AppSession {
    val context: Context get() = ApplicationHolder.context

    val dateFormat: DateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val timeFormat: DateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    val today: String get() = dateFormat.format(Date())
    fun today(): String = today
    fun todayKey(): String = today

    fun formatDate(millis: Long): String = dateFormat.format(Date(millis))
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))

    /**
     * 3725 seconds gives 01:02:05; hours are not capped at 24, so 90000 gives 25:00:00.
     */
    fun formatDuration(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
