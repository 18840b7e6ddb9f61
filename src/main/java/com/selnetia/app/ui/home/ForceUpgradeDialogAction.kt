/*
 * Shows an upgrade dialog titled with the dialog_title string and the upgrade's tips, whose update
 * button is handled by a ForceUpgradeClickAction built from the same activity and upgrade.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import unnamed.DialogFactory
import unnamed.ForceUpgradeClickAction

class ForceUpgradeDialogAction(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade
) : () -> Unit {
    override fun invoke() {
        // The third argument is an empty string, where UpgradeDialogAction passes a cancel label.
        DialogFactory.createDialog(
            activity.getString(R.string.dialog_title),
            upgrade.tips,
            "",
            activity.getString(R.string.update),
            ForceUpgradeClickAction(
                activity,
                upgrade
            )
        ).show(activity.supportFragmentManager, "UpgradeDialogFragment")
    }
}
