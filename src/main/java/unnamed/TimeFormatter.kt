/*
 * Another alias of AppSession.formatDate, a yyyy-MM-dd date from epoch milliseconds.
 */
package unnamed

object TimeFormatter {
    fun formatDate(millis: Long): String = AppSession.formatDate(millis)
}
