/*
 * Cancel keeps ActionCallback's empty default, so declining leaves the home screen open and starts
 * no further startup dialog.
 */
package unnamed

import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** Forced upgrade dialog: "update" opens the upgrade link and closes the home screen; the queue stops here. */
class ForceUpgradeClickAction(val activity: HomeActivity, val upgrade: SystemConf.Upgrade) : ActionCallback {
    override fun run() {
        AppHelper.openUrlInBrowser(activity, upgrade.action)
        activity.finish()
    }
}
