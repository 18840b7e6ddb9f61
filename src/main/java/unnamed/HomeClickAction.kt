/*
 * Carries out the two buttons of a home-screen prompt, choosing the behaviour by the index fixed
 * at construction. run handles the confirm side: opening screens, starting the VPN connection or
 * moving on to the next pending item. onCancel handles the other button, mostly through
 * DialogHelper. The same index can lead to unrelated screens on each side, such as ProductActivity
 * on confirm and ShareActivity on cancel for 4 and 6.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.ui.ChromeViewActivity
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.xv0ipm9cwt02.ui.menu.ShareActivity
import com.selnetia.app.ui.product.ProductActivity

class HomeClickAction(
    val activity: HomeActivity,
    val index: Int,
) : ActionCallback {

    override fun run() {
        when (this.index) {
            0 -> HomeActivity.runNextPending(this.activity)
            1 -> {
                // Clicks the centre button only when the running state is false; a null state does
                // nothing.
                if (ApplicationHolder.runningState().getValue() == false) {
                    this.activity.circleCenter.performClick()
                }
            }
            2 -> {
                // VpnService.prepare returns null once VPN permission has been granted, so the
                // click happens directly; otherwise the system consent screen is launched and no
                // click is made.
                val intentPrepare = VpnService.prepare(this.activity)
                if (intentPrepare == null) {
                    if (ApplicationHolder.runningState().getValue() == false) {
                        this.activity.circleCenter.performClick()
                    }
                    return
                }
                this.activity.startActivityLauncher.launch(intentPrepare)
            }
            3 -> {
                this.activity.homeViewModel.onDialogConfirm()
            }
            4 -> {
                this.activity.startActivity(Intent(this.activity, ProductActivity::class.java))
            }
            5 -> {
                this.activity.homeViewModel.onDialogConfirm()
            }
            6 -> {
                this.activity.startActivity(Intent(this.activity, ProductActivity::class.java))
            }
            7 -> {
                this.activity.startActivity(Intent(this.activity, ProductActivity::class.java))
            }
            8 -> {
                this.activity.startConnecting()
            }
            9 -> {
                this.activity.startConnecting()
            }
            10 -> {
                this.activity.lineNodeViewModel.emitNodeStatus()
            }
            11 -> {
                // Order matters: status is emitted, the login page opens only while running, and
                // node info is then reloaded with "0" and false.
                this.activity.lineNodeViewModel.emitNodeStatus()
                if (ApplicationHolder.runningState().getValue() == true) {
                    AppHelper.openLoginPage(this.activity)
                }
                this.activity.lineNodeViewModel.loadNodeInfo("0", false)
            }
            12 -> {
                try {
                    // Tries the date settings screen, then the general settings screen, and shows
                    // a message only if both fail to start.
                    val timeSettingsIntent = Intent("android.settings.DATE_SETTINGS")
                    timeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.activity.startActivity(timeSettingsIntent)
                } catch (e: Exception) {
                    try {
                        val settingsIntent = Intent("android.settings.SETTINGS")
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this.activity.startActivity(settingsIntent)
                    } catch (e2: Exception) {
                        AppUtils.showMessage(this.activity, "\u65e0\u6cd5\u6253\u5f00\u65f6\u95f4\u8bbe\u7f6e\uff0c\u8bf7\u624b\u52a8\u8bbe\u7f6e")
                    }
                }
                // Restarts the app in every case, even when no settings screen could be opened.
                AppHelper.restartApp(this.activity)
            }
            13 -> {
                this.activity.homeViewModel.onDialogConfirm()
                HomeActivity.runNextPending(this.activity)
            }
            14 -> {
                val shareIntent = Intent(this.activity, ShareActivity::class.java)
                shareIntent.putExtra("recommNumber", this.activity.recommNumber)
                shareIntent.putExtra("recommInterval", this.activity.recommInterval)
                this.activity.startActivity(shareIntent)
            }
            15 -> {
                HomeActivity.runNextPending(this.activity)
            }
            else -> {
                // Any index outside 0..15 opens homeUrl in a browser.
                AppHelper.openUrlInBrowser(this.activity, this.activity.homeUrl)
            }
        }
    }

    override fun onCancel() {
        when (this.index) {
            0,
            1,
            2,
            3,
            5,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15 -> {
                // Most indexes, including 7 whose confirm opens ProductActivity, leave cancel
                // handling to DialogHelper.
                DialogHelper.onCancelClick(this)
            }
            4,
            6,
            -> {
                // Passes recommNumber and recommInterval from the activity as extras for the share
                // screen.
                val shareIntent = Intent(this.activity, ShareActivity::class.java)
                shareIntent.putExtra("recommNumber", this.activity.recommNumber)
                shareIntent.putExtra("recommInterval", this.activity.recommInterval)
                this.activity.startActivity(shareIntent)
            }
            else -> {
                // Indexes below 0 or above 15 open helpUrl in ChromeViewActivity, titled with the
                // faq string.
                val helpIntent = Intent(this.activity, ChromeViewActivity::class.java)
                helpIntent.putExtra("extra_url", this.activity.helpUrl)
                helpIntent.putExtra("extra_title", this.activity.getString(R.string.faq))
                this.activity.startActivity(helpIntent)
            }
        }
    }
}
