/*
 * Observes each emitted result and, based on `branch`, either applies a server `SystemConf` to a
 * `HomeActivity` or forwards a line-list result to `LineListAdapter.onNodeResult`. In branch 0, a
 * successful result first passes a clock-gap check. It then queues dialogs through the activity's
 * `pendingActions` and `isProcessingAction`, saves codes, user data, hosts, menus and notice ids
 * into the `MmkvDataManager` stores, and finally picks a node to load. A failed result shows a
 * dialog only when `ApiClient.exhausted` is set, and then clears that flag. State shared across
 * emissions lives in the activity's flags (`noticeShown`, `promotionShown`, `proxyDisplay`) and in
 * the persisted keys that each pass compares against.
 */
package com.selnetia.xv0ipm9cwt02.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.line.LineListAdapter
import com.selnetia.app.ui.home.ForceUpgradeDialogAction
import com.selnetia.app.ui.home.GiftDialogAction
import com.selnetia.app.ui.home.ImageDialogAction
import com.selnetia.app.ui.home.NoticeDialogAction
import com.selnetia.app.ui.home.UpgradeDialogAction
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.DialogFactory
import unnamed.HomeClickAction
import unnamed.SecureStore

/**
 * The meaning of `view` and `target` depends on `branch`. Branch 0 expects a `HomeActivity` target
 * and a `Result<SystemConf>`. Any other value expects a `LineListAdapter` target, a `RecyclerView`
 * view and a `Result<LineInfo?>`. The target casts throw `ClassCastException` if this pairing is
 * broken.
 */
class HomeObserver(
    val view: View,
    val branch: Int,
    val target: Any?
) : Observer<Any?> {
    /**
     * Runs once per emission, so every step below compares against values that earlier emissions
     * saved or set on the activity.
     */
    override fun onChanged(result: Any?) {
        when (branch) {
            0 -> {
                val activity = target as HomeActivity
                val r = result as Result<SystemConf>
                // `getOrNull` yields null for a failed `Result`, and that sends control to the
                // `ApiClient.exhausted` handling at the end.
                val data = r.getOrNull()

                if (data != null) {
                    // The clock-gap check runs only when the response carries a `connect` block;
                    // without one the pass continues directly.
                    data.result.connect?.let {
                        val timestamp = it.timestamp
                        val enable = it.enable
                        val tips = it.tips

                        // Reads `TIME_GAP` with a default of 0, and the `!!` requires the settings
                        // storage to be present. A stored 121 opens the time dialog; 120 does not.
                        val timeGap = MmkvDataManager.getSettingsStorage()?.decodeLong("TIME_GAP", 0)!!
                        AppLogger.debug("systemConfData timeGap $timeGap ")
                        if (timeGap > 120) {
                            val title = activity.getString(R.string.dialog_title)
                            val message = activity.getString(R.string.error_system_time)
                            val rightBtn = activity.getString(R.string.go_adjust)

                            val dialog = DialogFactory.create(
                                title = title,
                                message = message,
                                leftBtn = "",
                                rightBtn = rightBtn,
                                action = HomeClickAction(activity, 12)
                            )

                            dialog.show(activity.supportFragmentManager, "SystemTimeDialogFragment")
                            // Returning here abandons the whole pass: no dialogs are queued,
                            // nothing is saved, the menu is not applied and no node is loaded
                            // until a later emission.
                            return
                        }
                    }

                    // Shared queue rule: the action is always appended, and the head starts only
                    // when nothing is running. isProcessingAction stays true after the invoke, so
                    // later actions wait in the queue. The order of these blocks (gift, upgrade,
                    // notice, promotion) is the order the dialogs appear.
                    val showGiftTipsDialogOnce: (String) -> Unit = {
                        val action = GiftDialogAction(activity, it)

                        activity.pendingActions.add(action)
                        if (!activity.isProcessingAction && activity.pendingActions.isNotEmpty()) {
                            // The flag is set before invoking, so anything queued while the action
                            // runs only appends instead of starting a second action.
                            activity.isProcessingAction = true
                            // The head is taken, which can be an older pending action rather than
                            // the one just added.
                            activity.pendingActions.removeFirst().invoke()
                        }
                    }
                    // `upgrade`, `codeInfo` and `userInfo` are handled only inside this check, so
                    // a null `giftTips` skips all three. An empty string skips only the gift
                    // dialog.
                    val tips = data.result.giftTips
                    if (tips != null) {
                        if (tips.isNotEmpty()) {
                            showGiftTipsDialogOnce(tips)
                        }
                        // Model 1 queues the normal upgrade dialog and model 2 the forced one; any
                        // other model value queues nothing.
                        data.result.upgrade?.let { upgrade ->
                            if (upgrade.model == 1) {
                                val action = UpgradeDialogAction(activity, upgrade)
                                activity.pendingActions.add(action)
                                if (!activity.isProcessingAction && activity.pendingActions.isNotEmpty()) {
                                    activity.isProcessingAction = true
                                    activity.pendingActions.removeFirst().invoke()
                                }
                            } else if (upgrade.model == 2) {
                                // The main refresh time is cleared before the forced dialog is
                                // queued; if the pass reaches the end, that time is recorded
                                // again.
                                MmkvDataManager.clearMainRefreshTime()

                                val action = ForceUpgradeDialogAction(activity, upgrade)
                                activity.pendingActions.add(action)
                                if (!activity.isProcessingAction && activity.pendingActions.isNotEmpty()) {
                                    activity.isProcessingAction = true
                                    activity.pendingActions.removeFirst().invoke()
                                }
                            }
                        }
                        // The share code is written only while no share code is stored yet, so a
                        // later server value never replaces an existing one.
                        data.result.codeInfo?.let { codeInfo ->
                            if (MmkvDataManager.getShareCode()==null || MmkvDataManager.getShareCode()!!.isEmpty()) {
                                if (MmkvDataManager.getShareCode()!=codeInfo.code) {
                                    MmkvDataManager.getSettingsStorage()?.encode("SHARE_CODE", codeInfo.code)
                                }
                            }
                            // The recommend code follows the same rule, and is written only when
                            // the server's `recommCode` is non-null and non-empty.
                            var recommendCode = MmkvDataManager.getRecommendCode()
                            if (recommendCode==null || recommendCode.isEmpty()) {
                                recommendCode = codeInfo.recommCode
                                if (recommendCode != null && recommendCode.isNotEmpty()) {
                                    if (MmkvDataManager.getRecommendCode()!=codeInfo.recommCode) {
                                        MmkvDataManager.getSettingsStorage()?.encode("RECOMMEND_CODE", codeInfo.recommCode!!)
                                    }
                                }
                            }

                            // Compared first against the in-memory value and then against the
                            // secure store. A missing or non-numeric stored value counts as 0.
                            if (activity.proxyDisplay != codeInfo.proxyDisplay) {
                                activity.proxyDisplay = codeInfo.proxyDisplay
                                val secureStore = MmkvDataManager.secureStore
                                val old = secureStore.getStringValue("PROXY_DISPLAY", "0").toIntOrNull() ?: 0
                                if (old != activity.proxyDisplay)  {
                                    val value = activity.proxyDisplay.toString()
                                    // 键和值都先经过转换再写入
                                    val storedKey = secureStore.keyCache
                                        .getOrPut("PROXY_DISPLAY") { SecureStore.encrypt("PROXY_DISPLAY") }
                                    // The key and the value both pass through
                                    // `SecureStore.encrypt`. The encrypted key is cached in
                                    // `keyCache`, so later writes reuse the same stored key.
                                    secureStore.mmkv.putString(storedKey, SecureStore.encrypt(value))
                                }
                            }

                            // Read before any dialog is shown, so it reflects whether today's
                            // remind flag already existed when this pass began.
                            val newRemind = MmkvDataManager.isRecommendRemind(AppSession.today().toString())!!

                            // save localEndTime
                            val endTime = codeInfo.endTime
                            val localEndTime = MmkvDataManager.getLocalEndTime()
                            // `LOCAL_END_TIME` only moves forward: server 500 over local 300
                            // writes 500, while server 200 leaves 300 in place.
                            if (endTime > localEndTime && localEndTime != endTime) {
                                MmkvDataManager.secureStore.putLongValue("LOCAL_END_TIME", endTime)
                            }

                            activity.recommNumber = codeInfo.recommNum
                            activity.recommInterval = codeInfo.recommInterval

                            val mmkv = MmkvDataManager.secureStore
                            // `RECOMMEND_TIME` holds the `recommInterval` saved by the previous
                            // pass, so this comparison detects that the server interval grew.
                            val interval = mmkv.getLongValue("RECOMMEND_TIME")
                            AppLogger.debug("interval: $interval, recommInterval: ${activity.recommInterval}")
                            // The dialog opens for levels below 2 when the interval grew or today
                            // is not yet marked as reminded. With a saved 3600 and a new 7200 it
                            // opens even if today was already marked.
                            if (interval<activity.recommInterval || !newRemind) {
                                val userLevel = MmkvDataManager.getUserLevel()!!
                                if (userLevel < 2) {
                                    // `aTime` is the growth of the interval, here 7200 − 3600 =
                                    // 3600. It is added to the local end time only when positive
                                    // and a reward is in progress for today.
                                    val aTime = activity.recommInterval - interval
                                    val countdown = AppSession.formatDuration(activity.recommInterval)
                                    if (aTime > 0) {
                                        if (AppHelper.isRewardInProgress(AppSession.today().toString())) {
                                            val endTime = MmkvDataManager.getLocalEndTime() + aTime
                                            if (MmkvDataManager.getLocalEndTime()!= endTime) {
                                                mmkv.putLongValue("LOCAL_END_TIME", endTime)
                                            }
                                        }
                                    }
                                    val title = activity.getString(R.string.dialog_title)
                                    // A positive interval shows the congratulation text with the
                                    // formatted duration; zero or less falls back to the plain
                                    // remind text.
                                    val message = if (activity.recommInterval > 0) {
                                        activity.getString(R.string.congratulate_share_tips, countdown)
                                    } else {
                                        activity.getString(R.string.remind_share_tips)
                                    }
                                    val leftBtn = activity.getString(R.string.noted)
                                    val rightBtn = activity.getString(R.string.share_now)
                                    
                                    val dialog = DialogFactory.create(
                                        title = title,
                                        message = message,
                                        leftBtn = leftBtn,
                                        rightBtn = rightBtn,
                                        action = HomeClickAction(activity, 14)
                                    )
                                    
                                    dialog.show(activity.supportFragmentManager, "NewIntervalDialogFragment")
                                    val today = AppSession.today().toString()
                                    // Marks today under `IS_RECOMM_REMIND` plus the date string,
                                    // so for the rest of the day only a further interval increase
                                    // reopens the dialog.
                                    if (MmkvDataManager.isRecommendRemind(today) != true) {
                                        val key = "IS_RECOMM_REMIND" + today
                                        MmkvDataManager.getSettingsStorage()?.encode(key, true)
                                    }
                                }
                            }
                            // The baseline must be saved after the comparison at the `interval <
                            // recommInterval` check; saving it earlier would make that check
                            // always false.
                            if (mmkv.getLongValue("RECOMMEND_TIME")!= activity.recommInterval) {
                                mmkv.putLongValue("RECOMMEND_TIME", activity.recommInterval)
                            }

                            // The recommend number is persisted only when it differs, with a
                            // stored default of 0.
                            if (MmkvDataManager.getSettingsStorage()?.decodeInt("RECOMMEND_NUMBER", 0) != activity.recommNumber) {
                                MmkvDataManager.getSettingsStorage()?.encode("RECOMMEND_NUMBER", activity.recommNumber)
                            }
                        }

                        // Refreshes the header views held by this observer; the same views are
                        // reused across emissions.
                        data.result.userInfo?.let { userInfo ->
                            view.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.logo)
                            view.findViewById<TextView>(R.id.usernameView).text = userInfo.username

                            val endTimeView = view.findViewById<TextView>(R.id.endTimeView)
                            // 尝试获取目标 ImageView 控件
                            val targetView = view.findViewById<ImageView>(R.id.badgeView)
                            // Level 2 shows the vip badge and level 3 the svip badge. Any other
                            // level hides both the badge and the end-time view.
                            if (userInfo.level == 2)
                                targetView.setImageResource(R.drawable.menu_badge_vip)
                            else if (userInfo.level == 3)
                                targetView.setImageResource(R.drawable.menu_badge_svip)
                            else {
                                targetView.visibility = View.GONE
                                endTimeView.visibility = View.GONE
                            }
                            // Both views are made visible again for levels 2 and 3, since an
                            // earlier emission for a lower level may have hidden them.
                            if (userInfo.level == 2 || userInfo.level == 3) {
                                val endTime = userInfo.endTime
                                endTimeView.visibility = View.VISIBLE
                                targetView.visibility = View.VISIBLE
                                // `endTime` is scaled by 1000 before formatting, so a stored 1000
                                // is formatted as 1,000,000.
                                val endDate = AppSession.formatDate(endTime * 1000)
                                endTimeView.text = activity.getString(R.string.end_time, endDate)
                                // `MEMBER_END_TIME` is saved only when positive, so a zero end
                                // time leaves the previous value in place.
                                if (endTime > 0 && MmkvDataManager.getMemberEndTime() != endTime) {
                                    MmkvDataManager.secureStore.putLongValue("MEMBER_END_TIME", endTime)
                                }
                            }
                            if (MmkvDataManager.getUserName() != userInfo.username)
                                // `username` must be non-null here because of the `!!`, even
                                // though the text view above accepts null.
                                MmkvDataManager.getSettingsStorage()?.encode("USER_NAME", userInfo.username!!)

                            if (MmkvDataManager.getUserType()==null || MmkvDataManager.getUserType()!=userInfo.type)
                                MmkvDataManager.getSettingsStorage()?.encode("USER_TYPE", userInfo.type)

                            if (MmkvDataManager.getUserLevel()==null || MmkvDataManager.getUserLevel()!=userInfo.level)
                                MmkvDataManager.getSettingsStorage()?.encode("USER_LEVEL", userInfo.level)
                        }
                    }
                    // The domain list is processed whether or not `giftTips` was present.
                    data.result.onlineDomain?.let { onlineDomain ->
                        if (onlineDomain.isNotEmpty()) {
                            // Entries are trimmed first. One with surrounding spaces is kept once
                            // trimmed; one starting with plain `http` is dropped, as is any entry
                            // that OkHttp cannot parse.
                            val rawList: List<String> = onlineDomain.mapNotNull { it.domain?.trim() }
                            // 仅保留符合 "https:..." 模式的域名
                            val onlyValidUrls = rawList
                                .filter { it.isNotEmpty() && it.startsWith("https://") }
                                // 非法 URL，丢弃
                                .filter { url: String -> url.toHttpUrlOrNull() != null }

                            if (onlyValidUrls.isNotEmpty()){
                                val oldHosts = ApiClient.storedHosts
                                // Order is ignored: old [A, B] against new [B, A] counts as the
                                // same, so nothing is rewritten.
                                val isSame = oldHosts.size == onlyValidUrls.size && oldHosts.all { it in onlyValidUrls }
                                if (!isSame) {
                                    // `storedHosts` is replaced in place, then persisted joined by
                                    // `||`. Its entries are also added to `allHosts`, which keeps
                                    // whatever it already held.
                                    oldHosts.clear()
                                    oldHosts.addAll(onlyValidUrls)
                                    MmkvDataManager.getSettingsStorage().encode("android_domain", oldHosts.joinToString("||"))
                                    ApiClient.usingStoredHosts = true
                                    oldHosts.forEach { ApiClient.allHosts.add(it) }
                                }
                            }
                        }
                    }
                    // 解析并缓存 API 数据 (优先)
                    var menuList = data.result.menuList
                    // A non-empty server menu is cached as JSON when it differs from the
                    // re-serialized saved menu. An empty one falls back to the cached menu.
                    if (menuList.isNotEmpty()) {
                        val currentMenu = Gson().toJson(menuList)
                        val savedMenu = MmkvDataManager.getMenuList()?.let { 
                            Gson().toJson(it) 
                        }
                        if (savedMenu == null || savedMenu != currentMenu) {
                            val menuConfigJson = Gson().toJson(menuList)
                            MmkvDataManager.getSettingsStorage()?.encode("MENU_LIST", menuConfigJson)
                        }
                    } else {
                        menuList = MmkvDataManager.getMenuList() ?: emptyList()
                    }
                    // With no menu from either the server or the cache, fixed home and help
                    // addresses are assigned instead of calling `applyMenuConfig`.
                    if (menuList.isNotEmpty()) {
                        activity.applyMenuConfig(menuList)
                    } else {
                        activity.homeUrl = "https://www.homepage.example"
                        activity.helpUrl = "https://www.homepage.example/faqs.html"
                    }


                    // 处理公告数据
                    data.result.notice?.let { notice ->
                        val currentNoticeId = notice.id
                        val content = notice.content
                        // A notice needs both an id and content; otherwise it is ignored entirely.
                        if (currentNoticeId != null && content != null) {
                            // 检查公告是否发生变化
                            if (currentNoticeId > MmkvDataManager.getSettingsStorage()?.decodeInt("NOTICE_ID", 0)!! || !activity.noticeShown) {
                                // 公告有更新，将公告弹窗加入队列
                                val action = NoticeDialogAction(activity, notice)
                                // Queued when the id exceeds the stored `NOTICE_ID`, or on the
                                // first pass of this activity. With a stored 5, id 5 shows once
                                // per activity, and id 6 shows again.
                                activity.pendingActions.add(action)
                                if (!activity.isProcessingAction && activity.pendingActions.isNotEmpty()) {
                                    activity.isProcessingAction = true
                                    activity.pendingActions.removeFirst().invoke()
                                }
                                // Set after queuing, so later emissions with the same id are
                                // skipped for this activity.
                                activity.noticeShown = true
                                if (MmkvDataManager.getSettingsStorage()?.decodeInt("NOTICE_ID", 0) != currentNoticeId) {
                                    MmkvDataManager.getSettingsStorage()?.encode("NOTICE_ID", currentNoticeId)
                                }
                            }
                        }
                    }

                    // Only model 1 promotions are handled; other models are ignored.
                    data.result.promotion?.let { promotion ->
                        if (promotion.model == 1) {
                            // Model 1 promotion is queued at most once while promotionShown stays
                            // true on this activity.
                            if (activity.promotionShown) {
                                // Leaves only the promotion block; the rest of the pass still
                                // runs.
                                return@let
                            } else {
                                // 将推广弹窗加入队列
                                val action = ImageDialogAction(activity)
                                activity.pendingActions.add(action)
                                if (!activity.isProcessingAction && activity.pendingActions.isNotEmpty()) {
                                    activity.isProcessingAction = true
                                    activity.pendingActions.removeFirst().invoke()
                                }

                                activity.promotionShown = true
                            }
                        }
                    }

                    // Only the first entry's domain is stored in the health-check storage; the
                    // other entries are not persisted.
                    data.result.healthcheckDomain?.let { healthCheckEdgeList ->
                        if (healthCheckEdgeList.isNotEmpty()){
                            val saved = MmkvDataManager.getHealthCheckDomain()
                            val domains = healthCheckEdgeList.map { it.domain }
                            // Written when nothing is saved yet or when the saved domain differs
                            // from the first entry.
                            if (saved == null || saved.isEmpty() || saved != domains[0]) {
                                if (MmkvDataManager.getHealthCheckDomain() != domains[0]) {
                                    MmkvDataManager.getHealthCheckStorage()?.encode("HEALTH_CHECK_DOMAIN", domains[0])
                                }
                            }
                        }
                    }
                    // 记录本次刷新时间
                    val cal = System.currentTimeMillis()
                    // Records the wall-clock time in milliseconds of each successful pass that
                    // reaches this point.
                    if (MmkvDataManager.getSettingsStorage()?.decodeLong("MAIN_REFRESH_TIME", 0) != cal) {
                        MmkvDataManager.getSettingsStorage()?.encode("MAIN_REFRESH_TIME", cal)
                    }

                    // Levels below 2 always select node "0". Higher levels use the part of the
                    // saved server info before the first "|". Without saved info, level 2 and 3
                    // take the first line of the first vip or svip group; with none, no node is
                    // loaded.
                    val userLevel = MmkvDataManager.getUserLevel()!!
                    if (userLevel < 2) {
                        activity.lineNodeViewModel.loadNodeInfo("0", false)
                    } else {
                        val defaultId = MmkvDataManager.getUseServerInfo()
                        if (defaultId != null && defaultId.isNotEmpty()) {
                            // Only the part before the first `|` is used, so a saved `12|abc`
                            // loads node `12`.
                            val def = defaultId.split("|")[0]
                            activity.lineNodeViewModel.loadNodeInfo(def, false)
                        } else {
                            if (userLevel == 2) {
                                // Each `getOrNull` step tolerates missing groups or empty lists;
                                // in those cases no node is loaded.
                                MmkvDataManager.getLineInfo()?.vip?.getOrNull(0)?.linelist?.getOrNull(0)?.let { fastestNode ->
                                    activity.lineNodeViewModel.loadNodeInfo(fastestNode.id.toString(), false)
                                }
                            } else  if (userLevel == 3) {
                                MmkvDataManager.getLineInfo()?.svip?.getOrNull(0)?.linelist?.getOrNull(0)?.let { fastestNode ->
                                    activity.lineNodeViewModel.loadNodeInfo(fastestNode.id.toString(), false)
                                }
                            }
                        }
                    }
                    // Line info is requested only when none is cached; a cached copy is never
                    // refreshed from here.
                    if (MmkvDataManager.getLineInfo() == null) {
                        activity.lineNodeViewModel.loadLineInfo(false)
                    }

                    // Product info follows the same rule, and is refreshed only when nothing is
                    // cached.
                    if (MmkvDataManager.getProductInfo() == null) {
                        activity.productViewModel.refresh(false)
                    }
                } else {
                    // 当域名列表完全耗尽时弹窗
                    if (ApiClient.exhausted) {
                        val title = activity.getString(R.string.dialog_title)
                        val message = activity.getString(R.string.all_domains_failed)
                        val goFeedback = activity.getString(R.string.go_feedback)
                        val goUpdate = activity.getString(R.string.go_update)
                        val dialog = DialogFactory.create(
                            title = title,
                            message = message,
                            leftBtn = goFeedback,
                            rightBtn = goUpdate,
                            action = HomeClickAction(activity, 16)
                        )
                        dialog.show(activity.supportFragmentManager, "AllDomainsFailedDialog")
                        // The flag is cleared after showing the dialog, so one exhaustion produces
                        // a single dialog until `ApiClient` sets the flag again.
                        ApiClient.exhausted = false
                    }
                }
            }
            else ->
                LineListAdapter.onNodeResult(
                    target as LineListAdapter,
                    view as RecyclerView,
                    result as Result<LineInfo?>
                )
        }
    }
}
