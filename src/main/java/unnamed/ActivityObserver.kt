/*
 * Handles results delivered to a HomeActivity. With kind 0 it syncs the node id and server data
 * into MMKV storage, and for user levels 2 and 3 it may also fill in a default line, both in
 * storage and on the line button. With any other kind it writes a refresh time, shows a
 * daily-reward dialog and re-enables the daily button. Each value is cast without checking to a
 * Result, and a failure prints its stack trace.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.DailyReward
import com.selnetia.xv0ipm9cwt02.model.NodeInfo
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** Handles HomeActivity results: kind 0 is the node info, any other kind is the daily reward. */
class ActivityObserver(val activity: HomeActivity, val kind: Int) :
    Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                value.let { 
                    // The cast is unchecked: a value that is not a Result throws here, while a
                    // wrong type argument only shows up when the success value is used.
                    val _value = value as Result<NodeInfo>
                    _value.onSuccess {
                        val selectedNodeId = MmkvDataManager.getSelectedNodeId()
                        // Writes the node id only when it changed, including the first time, when
                        // nothing is stored yet.
                        if (selectedNodeId == null || selectedNodeId != it.result.nodeid) {
                            MmkvDataManager.getMainStorage()?.encode("SELECTED_NODE_ID", it.result.nodeid)
                        }
                        if (MmkvDataManager.getSelectedServer() != it.result.nodedata) {
                            MmkvDataManager.getMainStorage()?.encode("SELECTED_SERVER", it.result.nodedata)
                        }
                        // The stored user level must be present; a null level makes the !! throw
                        // and ends this handler.
                        val curUserLevel = MmkvDataManager.getUserLevel()!!
                        val lineInfo = MmkvDataManager.getLineInfo()
                        // Levels of 1 or less, or no stored line list, skip the default-line step;
                        // a level above 3 gives an empty info, which fails the id check below.
                        if (curUserLevel > 1 && lineInfo != null) {
                            // "id|country name|country icon|line name" of the first line for the user's level
                            val info = when(curUserLevel) {
                                // let runs even on null, so a missing group or line gives the text
                                // "null" and the string keeps its four fields.
                                2 -> lineInfo.vip.getOrNull(0)?.linelist?.getOrNull(0).let { linelist ->
                                    "${linelist?.id}|${lineInfo.vip.getOrNull(0)?.country?.name}|${lineInfo.vip.getOrNull(0)?.country?.icon}|${lineInfo.vip.getOrNull(0)?.linelist?.getOrNull(0)?.name}"
                                }
                                3 -> lineInfo.svip.getOrNull(0)?.linelist?.getOrNull(0).let { linelist ->
                                    "${linelist?.id}|${lineInfo.svip.getOrNull(0)?.country?.name}|${lineInfo.svip.getOrNull(0)?.country?.icon}|${lineInfo.svip.getOrNull(0)?.linelist?.getOrNull(0)?.name}"
                                }
                                else -> ""
                            }
                            val currentInfo = MmkvDataManager.getUseServerInfo()
                            // The button is filled in only when no line has been saved yet; a
                            // saved choice, or a "null" id, is left as it is.
                            if (currentInfo.isNullOrEmpty() && info.substringBefore("|").toIntOrNull() != null) {
                                // Splits the four fields; for example "12|Japan|jp|Tokyo" gives
                                // the name "Japan" at index 1 and the icon "jp" at index 2, while
                                // the id and line name stay only inside the saved string.
                                val serverInfo = info.split("|")
                                val countryName = serverInfo[1]
                                val countryIcon = serverInfo[2]
                                activity.binding.lineButton.text = countryName
                                activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, AppHelper.getFlagResId(activity, countryIcon)), null, null, null)
                                // Once the string is saved, a later result finds a stored line and
                                // leaves the button alone.
                                if (MmkvDataManager.getUseServerInfo() != info) {
                                    MmkvDataManager.saveUseServerInfo(info)
                                }
                            }
                        }
                    }
                    // A failed node result changes no storage and no view.
                    _value.onFailure {
                        it.printStackTrace()
                    }
                }
            }
            else -> {
                value.let {
                    val _value = value as Result<DailyReward>
                    _value.onSuccess {
                        val todayDate = System.currentTimeMillis()
                        // With no settings storage this is null, the condition holds, and the
                        // safe-call encode below does nothing.
                        val refreshTime = MmkvDataManager.getSettingsStorage()?.decodeLong("DAILY_REFRESH_TIME", 0L)
                        if (refreshTime == null || refreshTime != todayDate) {
                            MmkvDataManager.getSettingsStorage()?.encode("DAILY_REFRESH_TIME", todayDate)
                        }
                        // A zero interval shows only an acknowledge dialog whose action does
                        // nothing; a nonzero interval offers to start the countdown.
                        val dialogFragment: DialogFragment = if (it.result.interval == 0L) {
                            DialogHelper.createConfirmDialog(
                                activity.getString(R.string.sorry_title),
                                it.message,
                                "",
                                activity.getString(R.string.noted),
                                action = {})
                        } else {
                            // Both action dialogs start the same countdown and differ only in
                            // their third text: empty while a reward is in progress for today's
                            // date, and the delay label otherwise.
                            if (AppHelper.isRewardInProgress(DateUtil.currentDate().toString())) {
                                DialogHelper.createActionDialog(
                                    "",
                                    it.message,
                                    "",
                                    activity.getString(R.string.use_now),
                                    action = {
                                        HomeFragment.startCountdown(activity)
                                    }, true)
                            } else {
                                DialogHelper.createActionDialog(
                                    "",
                                    it.message,
                                    activity.getString(R.string.use_delay),
                                    activity.getString(R.string.use_now),
                                    action = {
                                        HomeFragment.startCountdown(activity)
                                    }, true)
                            }
                        }
                        dialogFragment.show(activity.supportFragmentManager, "DailyDialogFragment")
                    }
                    _value.onFailure {
                        AppHelper.showToast(activity, it.message, activity.getString(R.string.error_server))
                        it.printStackTrace()
                    }
                    // Runs after both outcomes, so the daily button is re-enabled whether the
                    // reward call succeeded or failed.
                    activity.binding.btnDaily.isEnabled = true
                }
            }
        }
    }
}
