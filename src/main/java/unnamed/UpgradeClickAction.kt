/*
 * Confirm asks the browser to open upgrade.action before moving on; unlike ForceUpgradeClickAction
 * it leaves HomeActivity running, so the user returns to it.
 */
package unnamed

import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** Optional upgrade dialog: "update" opens the upgrade link; either button lets the next startup dialog show. */
class UpgradeClickAction(val activity: HomeActivity, val upgrade: SystemConf.Upgrade) : ActionCallback {
    override fun run() {
        AppHelper.openUrlInBrowser(activity, upgrade.action)
        HomeActivity.runNextPending(activity)
    }

    override fun onCancel() {
        HomeActivity.runNextPending(activity)
    }
}
