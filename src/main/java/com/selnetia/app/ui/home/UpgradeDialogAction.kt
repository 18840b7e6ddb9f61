/*
 * Shows an upgrade dialog titled with the dialog_update string and the upgrade's tips, with a
 * cancel label and an update button handled by an UpgradeClickAction for the same activity and
 * upgrade.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import unnamed.DialogFactory
import unnamed.UpgradeClickAction

class UpgradeDialogAction(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade
) : () -> Unit {
    override fun invoke() {
        // Uses the same UpgradeDialogFragment tag as ForceUpgradeDialogAction, which differs in
        // its title, its empty third argument and its click action.
        DialogFactory.createDialog(
            activity.getString(R.string.dialog_update),
            upgrade.tips,
            activity.getString(R.string.cancel),
            activity.getString(R.string.update),
            UpgradeClickAction(
                activity,
                upgrade
            )
        ).show(activity.supportFragmentManager, "UpgradeDialogFragment")
    }
}
