/*
 * Timer task that computes, on each run, the time left in epoch seconds, from the member end time
 * for members or the local end time otherwise. It passes the value to a new ExpiredTimeCallback
 * built from the activity.
 */
package unnamed

import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.home.ExpiredTimeCallback
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import java.util.TimerTask

/**
 * Each tick hands ExpiredTimeCallback the member end time (more than a day left) or the seconds left;
 * the callback's text reaches the screen through HomeActivity.showOnUiThread, as onText does.
 */
class ExpiredTimeTask(val activity: HomeActivity, val onText: (String) -> Unit) : TimerTask() {
    override fun run() {
        val now = System.currentTimeMillis() / 1000
        // A member end more than 86400 s away passes the absolute end time; otherwise the seconds
        // left: end at now+3600 gives 3600, and a past end gives a negative number.
        val time = if (AppHelper.isMemberOrAbove()) MmkvDataManager.getMemberEndTime().let { if (it - now > 86400) it else it - now }
        else MmkvDataManager.getLocalEndTime() - now
        ExpiredTimeCallback(activity).invoke(time)
    }
}
