package unnamed

import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.home.ExpiredTimeCallback
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import java.util.TimerTask

/**
 * Each tick hands ExpiredTimeCallback the member end time (members) or the free time left in seconds;
 * the callback's text reaches the screen through HomeActivity.showOnUiThread, as onText does.
 */
class ExpiredTimeTask(val activity: HomeActivity, val onText: (String) -> Unit) : TimerTask() {
    override fun run() {
        val time = if (AppHelper.isMemberOrAbove()) MmkvDataManager.getMemberEndTime()
        else MmkvDataManager.getLocalEndTime() - System.currentTimeMillis() / 1000
        ExpiredTimeCallback(activity).invoke(time)
    }
}
