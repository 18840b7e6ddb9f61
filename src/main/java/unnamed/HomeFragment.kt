/*
 * Passes AppSession.today, the local yyyy-MM-dd date, to AppHelper.recordUsedTime; nothing else
 * changes.
 */
package unnamed

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** "Use now" of the daily reward dialog: today's available time starts counting down. */
object HomeFragment {
    fun startCountdown(activity: HomeActivity) {
        AppHelper.recordUsedTime(AppSession.today)
    }
}
