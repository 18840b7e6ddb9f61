/*
 * Each listener is built for one HomeActivity control, and the integer action given at
 * construction decides what onClick does. The handler then reads and changes that activity's
 * fields and views. Actions 2 and 3 switch the proxy mode, store it in encoded MMKV storage,
 * rebuild the routing configuration from ApiClient's host lists, and remind the user when the
 * tunnel is already running. Action 6 checks the network, the running state and the membership or
 * daily-reward state before it asks for VPN consent or starts connecting. Buttons in the dialogs
 * shown here are wired back through HomeClickAction with their own action codes.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import android.view.Gravity
import android.view.View
import com.hjq.toast.Toaster
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.CubeApplication
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.ui.line.LineNodeActivity
import com.selnetia.app.ui.login.LoginActivity
import com.selnetia.xv0ipm9cwt02.ui.menu.ShareActivity
import java.util.Date

// Handles the clicks of the home screen controls; action selects which control was clicked.
class HomeClickListener(
    val activity: HomeActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Actions 0 to 8 have their own branches; any other value falls to the else branch at the
        // end.
        when (action) {
            0 -> {
                activity.updateModeSelector()
                // The recommendation count and interval are read from the activity at click time
                // and passed to ShareActivity as extras.
                val intent = Intent(activity, ShareActivity::class.java)
                intent.putExtra("recommNumber", activity.recommNumber)
                intent.putExtra("recommInterval", activity.recommInterval)
                activity.startActivity(intent)
            }

            1 -> {
                // A proxyDisplay of 0 keeps the mode panel closed and offers a purchase dialog
                // instead; its confirm button goes to HomeClickAction action 7.
                if (activity.proxyDisplay == 0) {
                    DialogFactory.create(
                        activity.getString(com.selnetia.app.R.string.dialog_title),
                        activity.getString(com.selnetia.app.R.string.proxy_mode_contents),
                        activity.getString(com.selnetia.app.R.string.cancel),
                        activity.getString(com.selnetia.app.R.string.buy_vip),
                        HomeClickAction(activity, 7),
                        false
                    ).show(activity.supportFragmentManager, "proxyDisplayDialogFragment")
                } else {
                    // When display is allowed the button acts as a toggle: a visible panel is
                    // passed to updateModeSelector, and a hidden one is made visible while the
                    // button takes the close background.
                    if (activity.binding.modeLayout.visibility == View.VISIBLE) {
                        activity.updateModeSelector()
                    } else {
                        activity.binding.modeLayout.visibility = View.VISIBLE
                        activity.binding.btnMode.setBackgroundResource(com.selnetia.app.R.drawable.home_close_selector)
                    }
                }
            }

            2 -> {
                // Action 2 sets proxyMode to 0, marks btnModeAuto with the accent colour and
                // resets btnModeGlobal to the plain text colour.
                activity.proxyMode = 0
                activity.updateModeSelector()
                activity.binding.btnModeAuto.setTextColor(
                    activity.getColor(
                        com.selnetia.app.R.color.colorAccent
                    )
                )
                activity.binding.btnModeGlobal.setTextColor(
                    activity.getColor(
                        com.selnetia.app.R.color.colorText
                    )
                )
                activity.binding.btnMode.setBackgroundResource(com.selnetia.app.R.drawable.home_auto_selector)
                // Storage is written only when the stored route mode differs, so clicking the mode
                // that is already selected leaves the stored value untouched.
                if (MmkvDataManager.routeMode != activity.proxyMode) {
                    val store = MmkvDataManager.Instance
                    val value = activity.proxyMode.toString()
                    // Keys and values are stored encoded; encoded keys are cached
                    val key = store.keyCache.getOrPut("ROUTE_MODE") { SecureStore.encode("ROUTE_MODE") }
                    store.mmkv.putString(key, SecureStore.encode(value))
                }
                // The new configuration is built from the chosen mode and from allHosts followed
                // by hostQueue. It is saved under AUTO_CONFIGURE only when it differs from the
                // stored value.
                val current = ApiClient.allHosts +
                        ApiClient.hostQueue
                val updated = AppHelper.buildRoutingConfig(activity.proxyMode, current)
                val auto = MmkvDataManager.autoConfigure
                if (auto != updated) {
                    MmkvDataManager.configMmkv?.encode("AUTO_CONFIGURE", updated)
                }
                AppHelper.openLoginPage(activity)
                // When the tunnel is already running, a reminder dialog with an empty cancel label
                // is shown; its OK button goes to HomeClickAction action 8.
                if (CubeApplication.isCubeRunning.value == true) {
                    DialogFactory.create(
                        activity.getString(com.selnetia.app.R.string.switch_title),
                        activity.getString(com.selnetia.app.R.string.switch_contents),
                        "",
                        activity.getString(com.selnetia.app.R.string.ok),
                        HomeClickAction(activity, 8),
                        false
                    ).show(activity.supportFragmentManager, "switchReminderDialogFragment")
                }
            }

            3 -> {
                // Action 3 mirrors action 2 for proxyMode 1, with the colours swapped, the global
                // background set, and HomeClickAction action 9 for the reminder's OK button.
                activity.proxyMode = 1
                activity.binding.btnModeGlobal.setTextColor(
                    activity.getColor(
                        com.selnetia.app.R.color.colorAccent
                    )
                )
                activity.binding.btnModeAuto.setTextColor(
                    activity.getColor(
                        com.selnetia.app.R.color.colorText
                    )
                )
                activity.updateModeSelector()
                activity.binding.btnMode.setBackgroundResource(com.selnetia.app.R.drawable.home_global_selector)
                if (MmkvDataManager.routeMode != activity.proxyMode) {
                    val store = MmkvDataManager.Instance
                    val value = activity.proxyMode.toString()
                    // Keys and values are stored encoded; encoded keys are cached
                    val key = store.keyCache.getOrPut("ROUTE_MODE") { SecureStore.encode("ROUTE_MODE") }
                    store.mmkv.putString(key, SecureStore.encode(value))
                }
                val current = ApiClient.allHosts +
                        ApiClient.hostQueue
                val updated = AppHelper.buildRoutingConfig(activity.proxyMode, current)
                val auto = MmkvDataManager.autoConfigure
                if (auto != updated) {
                    MmkvDataManager.configMmkv?.encode("AUTO_CONFIGURE", updated)
                }
                AppHelper.openLoginPage(activity)
                if (CubeApplication.isCubeRunning.value == true) {
                    DialogFactory.create(
                        activity.getString(com.selnetia.app.R.string.switch_title),
                        activity.getString(com.selnetia.app.R.string.switch_contents),
                        "",
                        activity.getString(com.selnetia.app.R.string.ok),
                        HomeClickAction(activity, 9),
                        false
                    ).show(activity.supportFragmentManager, "switchReminderDialogFragment")
                }
            }

            4 -> {
                // Actions 4 and 5 open the login screen only when no user token is stored; with a
                // token, the click does nothing.
                if (MmkvDataManager.userToken.isNullOrEmpty()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }

            5 -> {
                if (MmkvDataManager.userToken.isNullOrEmpty()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }

            6 -> {
                AppLogger.debug("HomeActivity setOnClickListener Click isCubeRunning value: " + CubeApplication.isCubeRunning.value)
                // Without a network only a toast is shown; updateModeSelector is not called and no
                // connection is attempted.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toaster.show(com.selnetia.app.R.string.toast_network_unavailable)
                } else {
                    activity.updateModeSelector()
                    // While the tunnel is running, the click goes to ServiceStarter with code 6
                    // and then to openLoginPage, instead of starting a connect attempt.
                    if (CubeApplication.isCubeRunning.value == true) {
                        ServiceStarter.start(CubeApplication.instance, 6)
                        AppHelper.openLoginPage(activity)
                    } else {
                        // The checks below run in order and the first match wins: expired VIP,
                        // expired SVIP, then three branches for users with userLevel below 2, and
                        // finally a plain connect. The !! on userLevel throws if it is null.
                        if (AppHelper.isVipOnly() && AppHelper.isExpired(MmkvDataManager.memberEndTime)) {
                            AppHelper.showVipExpiredDialog(
                                activity,
                                activity.supportFragmentManager,
                                activity.getString(com.selnetia.app.R.string.dialog_vip_end_msg),
                                activity.getString(com.selnetia.app.R.string.dialog_vip_end_confirm)
                            )
                        } else if (AppHelper.isSvip() && AppHelper.isExpired(
                                MmkvDataManager.memberEndTime
                            )
                        ) {
                            AppHelper.showVipExpiredDialog(
                                activity,
                                activity.supportFragmentManager,
                                activity.getString(com.selnetia.app.R.string.dialog_svip_end_msg),
                                activity.getString(com.selnetia.app.R.string.dialog_svip_end_confirm)
                            )
                        } else if (MmkvDataManager.userLevel!! < 2 && AppHelper.isRewardPending(
                                AppSession.today.toString()
                            )
                            && !AppHelper.hasRemainingTime(AppSession.today.toString())
                        ) {
                            // A user with level below 2, a pending reward and no remaining time
                            // gets one of two dialogs. A non-zero REWARD_TIME_OF_ value for today
                            // selects the free-time-ended dialog with HomeClickAction 4; zero
                            // selects the claim reminder with action 3.
                            if (MmkvDataManager.Instance.getLong("REWARD_TIME_OF_" + AppSession.today) != 0L) {
                                DialogFactory.create(
                                    activity.getString(com.selnetia.app.R.string.dialog_title),
                                    activity.getString(com.selnetia.app.R.string.dialog_free_end_msg),
                                    activity.getString(com.selnetia.app.R.string.share_now),
                                    activity.getString(com.selnetia.app.R.string.buy_vip),
                                    HomeClickAction(activity, 4),
                                    false
                                )
                                    .show(activity.supportFragmentManager, "UserExpiredDialogFragment")
                            } else {
                                DialogFactory.create(
                                    activity.getString(com.selnetia.app.R.string.dialog_title),
                                    activity.getString(com.selnetia.app.R.string.dialog_remind_daily_reward),
                                    activity.getString(com.selnetia.app.R.string.cancel),
                                    activity.getString(com.selnetia.app.R.string.claim_now),
                                    HomeClickAction(activity, 3),
                                    false
                                )
                                    .show(
                                        activity.supportFragmentManager,
                                        "remindDailyRewardDialogFragment"
                                    )
                            }
                        } else if (MmkvDataManager.userLevel!! < 2 && AppHelper.isRewardPending(
                                AppSession.today.toString()
                            )
                            && AppHelper.hasRemainingTime(AppSession.today.toString())
                        ) {
                            // VpnService.prepare returns null when consent is already granted, so
                            // connecting starts at once and today's used time is recorded.
                            // Otherwise the consent screen is launched and, unlike the next
                            // branch, no time is recorded here.
                            val intent = VpnService.prepare(activity)
                            if (intent == null) {
                                activity.startConnecting()
                                AppHelper.recordUsedTime(AppSession.today.toString())
                            } else {
                                activity.startActivityLauncher.launch(intent)
                            }
                        } else if (MmkvDataManager.userLevel!! < 2 && AppHelper.isExpired(
                                MmkvDataManager.localEndTime
                            )
                            && AppHelper.hasRemainingTime(AppSession.today.toString())
                        ) {
                            // Without VPN consent the consent screen comes first; today's used time
                            // is recorded either way.
                            val intent = VpnService.prepare(activity)
                            if (intent == null) {
                                activity.startConnecting()
                            } else {
                                activity.startActivityLauncher.launch(intent)
                            }
                            AppHelper.recordUsedTime(AppSession.today.toString())
                        } else if (MmkvDataManager.userLevel!! < 2 && AppHelper.isRewardActive(
                                AppSession.today.toString()
                            )
                            && !AppHelper.hasRemainingTime(AppSession.today.toString())
                        ) {
                            // This is the same dialog split as the pending-reward case, reached
                            // when the reward is active and no time remains; the dialogs route to
                            // HomeClickAction 6 and 5.
                            if (MmkvDataManager.Instance.getLong("REWARD_TIME_OF_" + AppSession.today) != 0L) {
                                DialogFactory.create(
                                    activity.getString(com.selnetia.app.R.string.dialog_title),
                                    activity.getString(com.selnetia.app.R.string.dialog_free_end_msg),
                                    activity.getString(com.selnetia.app.R.string.share_now),
                                    activity.getString(com.selnetia.app.R.string.buy_vip),
                                    HomeClickAction(activity, 6),
                                    false
                                )
                                    .show(activity.supportFragmentManager, "UserExpiredDialogFragment")
                            } else {
                                DialogFactory.create(
                                    activity.getString(com.selnetia.app.R.string.dialog_title),
                                    activity.getString(com.selnetia.app.R.string.dialog_remind_daily_reward),
                                    activity.getString(com.selnetia.app.R.string.cancel),
                                    activity.getString(com.selnetia.app.R.string.claim_now),
                                    HomeClickAction(activity, 5),
                                    false
                                )
                                    .show(
                                        activity.supportFragmentManager,
                                        "remindDailyRewardDialogFragment"
                                    )
                            }
                        } else {
                            // This branch is reached by every case not matched above, for example
                            // a userLevel of 2 or more when neither expired-membership check
                            // matched. No used time is recorded in this path.
                            val intent = VpnService.prepare(activity)
                            if (intent == null) {
                                activity.startConnecting()
                            } else {
                                activity.startActivityLauncher.launch(intent)
                            }
                        }
                    }
                }
            }

            7 -> {
                // Action 7 calls updateModeSelector before opening the line node list.
                activity.updateModeSelector()
                activity.startActivity(Intent(activity, LineNodeActivity::class.java))
            }

            8 -> {
                activity.updateModeSelector()
                // Action 8 only shows a toast to VIP and SVIP users; the daily refresh check below
                // runs for all other users.
                if (AppHelper.isVipOnly()) {
                    Toaster.showLong(com.selnetia.app.R.string.toast_vip)
                } else if (AppHelper.isSvip()) {
                    Toaster.showLong(com.selnetia.app.R.string.toast_svip)
                } else {
                    // A missing key decodes to the default 0, which the check below treats as no
                    // earlier refresh; the !! throws when refreshMmkv is null.
                    val dailyRefreshTime =
                        MmkvDataManager.refreshMmkv?.decodeLong("DAILY_REFRESH_TIME", 0L)!!
                    // Only one refresh per calendar day
                    if ((dailyRefreshTime != 0L) && (AppSession.dateFormat.format(
                            Date(
                                dailyRefreshTime
                            )
                        )
                                == AppSession.dateFormat.format(Date(System.currentTimeMillis())))
                    ) {
                        // Example: a refresh stored earlier the same day formats to the same date
                        // string as now, so this error toast is shown. A refresh stored on the
                        // previous day formats differently, and the refresh goes ahead.
                        Toaster.showLong(com.selnetia.app.R.string.error_daily_refresh)
                    } else {
                        // The button is disabled before the view model is told to refresh, so
                        // later taps are ignored while it stays disabled.
                        activity.binding.btnDaily.setEnabled(false)
                        activity.homeViewModel.onDialogConfirm()
                    }
                }
            }

            else -> {
                // Any action value not listed above, negative values included, closes the mode
                // selector through updateModeSelector and opens the drawer from the start side.
                activity.updateModeSelector()
                activity.binding.drawer.openDrawer(Gravity.START)
            }
        }
    }

}
