/*
 * Shows a dialog titled with the notice string and the notice's content, whose noted button is
 * handled by HomeClickAction with code 15.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import unnamed.DialogFactory
import unnamed.HomeClickAction

class NoticeDialogAction(
    private val activity: HomeActivity,
    private val notice: SystemConf.Notice
) : () -> Unit {
    override fun invoke() {
        // Like ForceUpgradeDialogAction, it passes an empty third argument where
        // UpgradeDialogAction passes a cancel label.
        DialogFactory.createDialog(
            activity.getString(R.string.notice),
            notice.content,
            "",
            activity.getString(R.string.noted),
            HomeClickAction(activity, 15)
        ).show(activity.supportFragmentManager, "NoticeDialogFragment")
    }
}
