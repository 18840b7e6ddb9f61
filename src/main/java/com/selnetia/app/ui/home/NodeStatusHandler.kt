/*
 * Reacts to a node-status pair of an ok flag and a taskId. Only when the check failed and the
 * taskId equals the activity's connectStartTime does it show a dialog. The dialog's message,
 * labels and HomeClickAction code depend on whether the user is a member or above.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.R
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.DialogFactory
import unnamed.HomeClickAction

class NodeStatusHandler(private val activity: HomeActivity) : (Pair<Boolean, Long>) -> Unit {
    override fun invoke(data: Pair<Boolean, Long>) {
        val (ok, taskId) = data
        AppLogger.debug("HomeActivity isNodeStatusOkData hTaskId: ${activity.connectStartTime}, taskId: $taskId")
        // Successful reports are ignored, and so are failed reports whose taskId no longer matches
        // connectStartTime.
        if (!ok && activity.connectStartTime == taskId) {
            val memberOrAbove = AppHelper.isMemberOrAbove()
            // Members get the VIP message, a cancel label, a noted button and code 10; others get
            // an empty third argument, a get_it_now button and code 11.
            DialogFactory.createCommonDialog(
                activity.getString(R.string.dialog_title),
                if (memberOrAbove) {
                    activity.getString(R.string.dialog_vip_node_check_msg)
                } else {
                    activity.getString(R.string.dialog_node_check_msg)
                },
                if (memberOrAbove) {
                    activity.getString(R.string.cancel)
                } else {
                    ""
                },
                if (memberOrAbove) {
                    activity.getString(R.string.noted)
                } else {
                    activity.getString(R.string.get_it_now)
                },
                HomeClickAction(activity, if (memberOrAbove) 10 else 11),
                false
            ).show(activity.supportFragmentManager, "nodeStatusNotOkFragment")
        }
    }
}
