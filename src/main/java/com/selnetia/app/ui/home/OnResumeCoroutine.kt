/*
 * Refreshes home-screen state on resume in two sequential steps. First an IO block asks the view
 * model for new line-server data when the last refresh is old enough. Then a Main block updates
 * the navigation header, line button, connection label and menu items from stored values.
 * withContext suspends until its block finishes, so the request is posted before any view is
 * touched.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import unnamed.AppHelper
import unnamed.AppSession
import unnamed.ApplicationHolder

internal suspend fun onResumeCoroutine(activity: HomeActivity, vipLevel: Int) {
        withContext(Dispatchers.IO) {
        val currentTime = System.currentTimeMillis()
        // This defaults to 0 when unset, so the first run always requests data. A null settings
        // storage throws through !!.
        val lastRefreshTime = MmkvDataManager.getSettingsStorage()
            ?.decodeLong("MAIN_REFRESH_TIME", 0L)!!
        // Request fresh line data at most every two minutes
        if (currentTime - lastRefreshTime > 120000L) {
            val viewModel = activity.homeViewModel
            val params = MapUtils.createParams(ApplicationHolder.instance())
            // postValue is used because this runs on the IO dispatcher, and LiveData delivers the
            // Pair to observers on the main thread.
            viewModel.lineServersRequest.postValue(Pair(params, false))
        }
    }
        withContext(Dispatchers.Main) {
        val headerView = activity.binding.navView.getHeaderView(0)
        val endTimeView = headerView.findViewById<TextView>(R.id.endTimeView)
        val badgeView = headerView.findViewById<ImageView>(R.id.badgeView)

        // Only levels above 1 show the badge and end time. Levels other than 2 or 3 keep whatever
        // badge image the view already had.
        if (vipLevel > 1) {
            badgeView.visibility = View.VISIBLE
            endTimeView.visibility = View.VISIBLE

            // The stored end time is multiplied by 1000, so it is treated as seconds and formatted
            // as milliseconds.
            endTimeView.text = activity.getString(
                R.string.end_time,
                AppSession.formatDate(MmkvDataManager.getMemberEndTime() * 1000)
            )

            when (vipLevel) {
                2 -> badgeView.setImageResource(R.drawable.menu_badge_vip)
                3 -> badgeView.setImageResource(R.drawable.menu_badge_svip)
            }
        } else {
            badgeView.visibility = View.GONE
            endTimeView.visibility = View.GONE
        }

        val useServer = MmkvDataManager.getUseServerInfo()
        if (!useServer.isNullOrEmpty()) {
            // The stored string needs at least four pipe-separated fields, or the indexing below
            // throws. Field 1 labels the button and field 2 picks the flag.
            val serverInfo = useServer.split("|")
            val allUrl = serverInfo[0]
            val nodeName = serverInfo[1]
            val locale = serverInfo[2]
            val lineColor = serverInfo[3]
            activity.binding.lineButton.text = nodeName
            val resId = AppHelper.getFlagResId(activity, locale)
            val drawable = ContextCompat.getDrawable(activity, resId)
            activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

            // Only the status text is set here, and its color stays as it was.
            if (ApplicationHolder.connectionState().value == true) {
                activity.binding.connectionStatus.text = activity.getString(R.string.connected)
                HomeActivity.updateCircleImages(activity, true)
            } else {
                activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
                HomeActivity.updateCircleImages(activity, false)
            }
        } else {
            activity.binding.lineButton.text = activity.getString(R.string.free_line)
            activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.flag_0), null, null, null)

            if (ApplicationHolder.connectionState().value == true) {
                activity.binding.connectionStatus.text = activity.getString(R.string.connected)
                HomeActivity.updateCircleImages(activity, true)
            } else {
                activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
                HomeActivity.updateCircleImages(activity, false)
            }
        }

        val userToken = MmkvDataManager.getUserToken()
        // A non-empty token shows the logo, the stored username and the profile item. Otherwise
        // the header prompts for login and hides the profile item.
        if (!userToken.isNullOrEmpty()) {
            headerView.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.logo)
            headerView.findViewById<TextView>(R.id.usernameView).text = MmkvDataManager.getUserName()
            activity.binding.navView.menu.findItem(R.id.menu_profile).isVisible = true
        } else {
            headerView.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.menu_logo)
            headerView.findViewById<TextView>(R.id.usernameView).text = activity.getString(R.string.login_or_signup)
            activity.binding.navView.menu.findItem(R.id.menu_profile).isVisible = false
        }

        // The menu_lost item is visible only when the default locale's language is zh.
        when (Locale.getDefault().language) {
            "zh" -> {
                activity.binding.navView.menu.findItem(R.id.menu_lost).isVisible = true
            }

            else -> {
                activity.binding.navView.menu.findItem(R.id.menu_lost).isVisible = false
            }

        }
    }
    }
