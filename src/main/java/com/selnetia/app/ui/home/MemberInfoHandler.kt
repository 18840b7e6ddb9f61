/*
 * Handles the member-info result for the home screen. On success with user info, it sets the
 * header's badge and end-time views from the user level. For levels 2 and 3, it also starts a
 * line-info load and caches the end time and level in MmkvDataManager. On failure, it shows a
 * toast from the exception message and the error_server string, then prints the stack trace.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.MemberInfo
import com.selnetia.app.storage.MmkvDataManager
import unnamed.AppHelper
import unnamed.TimeFormatter

class MemberInfoHandler(
    private val activity: HomeActivity,
    private val headerView: View
) : (Result<MemberInfo>) -> Unit {
    override fun invoke(result: Result<MemberInfo>) {
        // A success whose userInfo is null changes nothing; the run branch is reached only when
        // getOrNull returns null.
        result.getOrNull()?.apply {
            val userInfo = this.result.userInfo
            if (userInfo != null) {
                with(headerView) {
                    val endTimeView = findViewById<TextView>(R.id.endTimeView)
                    val badgeView = findViewById<ImageView>(R.id.badgeView)
                    // user level: 2 = VIP, 3 = SVIP
                    when (userInfo.level) {
                        2 -> {
                            badgeView.setImageResource(R.drawable.menu_badge_vip)
                        }

                        3 -> {
                            badgeView.setImageResource(R.drawable.menu_badge_svip)
                        }

                        else -> {
                            // Any other level hides both views, while levels 2 and 3 show them
                            // again below.
                            badgeView.isVisible = false
                            endTimeView.isVisible = false
                        }
                    }
                    if (userInfo.level == 2 || userInfo.level == 3) {
                        // Every successful fetch for level 2 or 3 starts a new line-info load.
                        activity.lineNodeViewModel.loadLineInfo(true)
                        val endTime = userInfo.endTime
                        endTimeView.isVisible = true
                        badgeView.isVisible = true
                        // endTime is multiplied by 1000 before formatting, so 1700000000 becomes
                        // 1700000000000; the text is set even when endTime is 0.
                        endTimeView.text =
                            activity.getString(R.string.end_time, TimeFormatter.formatDate(endTime * 1000))
                        // A zero or negative endTime is never stored, and an unchanged one is not
                        // rewritten.
                        if (endTime > 0 && MmkvDataManager.getMemberEndTime() != endTime) {
                            MmkvDataManager.putLong("MEMBER_END_TIME", endTime)
                        }
                        val level = MmkvDataManager.getUserLevel()
                        // The level is written when none is stored or the stored one differs; a
                        // null userMmkv skips the write.
                        if (level == null || level != userInfo.level) {
                            MmkvDataManager.userMmkv?.encode("USER_LEVEL", userInfo.level)
                        }
                    }
                }
            }
        } ?: run {
            AppHelper.showToast(
                activity,
                result.exceptionOrNull()?.message,
                activity.getString(R.string.error_server)
            )
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
