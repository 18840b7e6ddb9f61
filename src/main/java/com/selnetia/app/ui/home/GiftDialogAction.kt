/*
 * Shows a dialog with the given gift tips and a claim_now button whose click goes to
 * HomeClickAction with code 13.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.R
import unnamed.DialogFactory
import unnamed.HomeClickAction

class GiftDialogAction(private val activity: HomeActivity, private val giftTips: String) : () -> Unit {
    override fun invoke() {
        // Uses createCommonDialog with a trailing false, unlike the notice and upgrade actions,
        // which use createDialog.
        DialogFactory.createCommonDialog(
            activity.getString(R.string.dialog_title),
            giftTips,
            "",
            activity.getString(R.string.claim_now),
            HomeClickAction(activity, 13),
            false
        ).show(activity.supportFragmentManager, "GiftDialogFragment")
    }
}
