/*
 * Turns a remaining-time value into the text the home screen shows, passing it to the activity
 * through showOnUiThread. Members see a formatted date or a duration. Other users see a duration
 * while time remains. At zero, the code checks reward state for today's key and otherwise falls
 * back to a level-specific tips string.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.R
import java.util.Date
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.ApplicationHolder

class ExpiredTimeCallback(private val activity: HomeActivity) : Function1<Any?, Unit> {
        override fun invoke(time: Any?) {
        // Input that is not a Number throws ClassCastException, and toLong drops any fraction.
        val expiredTime = (time as Number).toLong();
        if (AppHelper.isMemberOrAbove()) {
            // A value above 86400 is read as epoch seconds and scaled to milliseconds, so 90000
            // becomes Date(90000000). A value of 86400 or less is formatted as a duration.
            if (expiredTime > 86400) {
                val expiredText = AppSession.timeFormat.format(Date(expiredTime * 1000))
                HomeActivity.Companion.showOnUiThread(activity, expiredText)
            } else {
                val expiredText = AppSession.formatDuration(expiredTime)
                HomeActivity.Companion.showOnUiThread(activity, expiredText)
            }
        } else {
            if (expiredTime > 0) {
                val expiredText = AppSession.formatDuration(expiredTime)
                HomeActivity.Companion.showOnUiThread(activity, expiredText)
            } else {
                // Today's day key (AppSession.today) keys the reward lookups below.
                val currentTime = AppSession.today;
                // Only an active connection opens the login page. Execution continues afterwards,
                // so a message is still shown below.
                if (ApplicationHolder.connectionState().value == true) {
                    AppLogger.debug("showExpiredTimeView stopVService....")
                    AppHelper.openLoginPage(activity)
                }

                if (AppHelper.isRewardPending(currentTime)) {
                    // A null level throws here. A level below 2 with a pending reward shows the
                    // available time and returns early.
                    val userLevel = MmkvDataManager.getUserLevel()!!;

                    if(userLevel < 2) {
                        val oldRegisterTime = AppHelper.getAvailableTime(currentTime)
                                val oldAvaliableTime = AppSession.formatDuration(oldRegisterTime)
                        HomeActivity.Companion.showOnUiThread(activity, oldAvaliableTime)
                        return;
                    }

                }

                if (AppHelper.isRewardActive(currentTime) && AppHelper.hasRemainingTime(
                        AppSession.today
                    )
                ) {
                    val oldRegisterTime = AppHelper.getAvailableTime(currentTime)
                    val usedTime = MmkvDataManager.getUsedTimeOf(currentTime)
                    // For example, 3600 available minus 1200 used leaves 2400 to format.
                    val available = oldRegisterTime - usedTime
                    val apiTime = AppSession.formatDuration(available)
                    HomeActivity.Companion.showOnUiThread(activity, apiTime)
                } else {
                    // Levels 2 and 3 get the same VIP tip with the membership description. Any
                    // other level, including null, gets the free tip.
                    val membershipTips =  when (MmkvDataManager.getUserLevel()) {
                        2 -> {
                            activity.getString(R.string.vip_end_time_tips, AppHelper.getMembershipDesc(activity))
                        }
                        3 -> {
                            activity.getString(R.string.vip_end_time_tips, AppHelper.getMembershipDesc(activity))
                        }
                        else -> {
                            activity.getString(R.string.free_end_time_tips)
                        }
                    }
                    HomeActivity.Companion.showOnUiThread(
                        activity,
                        membershipTips
                    )
                }
            }
        }
    }
}
