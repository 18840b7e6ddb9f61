/*
 * Aliases that forward to AppSession, so all dates share its format and zone.
 */
package unnamed

import java.text.DateFormat

object DateUtil {
    val dateFormat: DateFormat get() = AppSession.dateFormat
    fun getAppInstallDate(millis: Long): String = AppSession.formatDate(millis)
    fun currentDate(): String = AppSession.today
}
