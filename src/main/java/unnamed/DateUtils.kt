/*
 * Formats epoch milliseconds as a date through AppSession.formatDate.
 */
package unnamed

object DateUtils {
    fun formatDate(millis: Long): String = AppSession.formatDate(millis)
}
