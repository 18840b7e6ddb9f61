/*
 * Holds app-wide helpers that read and write session, membership and daily reward-time values in
 * MmkvDataManager, build request and routing strings, and start browser, login, restart and dialog
 * flows. The reward-time helpers share stored keys. getAvailableTime adds recommended time to the
 * day's reward time. recordUsedTime saves that total as the day's used time and saves a local end
 * timestamp in seconds. The isReward* checks then compare used time and that end timestamp with
 * the current time. Several membership checks force-unwrap userLevel, so it must be stored before
 * they run.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.storage.MmkvDataManager
import java.util.Date

/**
 * App工具辅助类
 */
object AppHelper {
    // 弱密码常量表
    val WEAK_PASSWORDS = listOf("aaaaaa", "111111", "123456", "654321", "12345678", "666666", "888888", "999999")

    /**
     * Holds the 26 upper-case letters, the 26 lower-case letters and the ten digits, 62 characters
     * in all.
     */
    val ALPHABET_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * Returns only a relative path with its query string, not a full URL; clientId, shareCode,
     * recommendCode and installTime are force-unwrapped, so a missing one throws
     * NullPointerException before anything is built.
     */
    fun buildHealthCheckUrl(): String {
        val uuid = MmkvDataManager.clientId!!
        val code = MmkvDataManager.shareCode!!
        val recommCode = MmkvDataManager.recommendCode!!
        val version = getAppVersionName(ApplicationHolder.appContext())
        val installTime = MmkvDataManager.installTime!!
        // The install time is sent as a date formatted by DateUtil.dateFormat, while quest_time is
        // sent as raw epoch milliseconds.
        val registrationDate = DateUtil.dateFormat.format(Date(installTime))
        val currentTimestamp = System.currentTimeMillis().toString()
        val routeMode = MmkvDataManager.routeMode
        val selectedNodeId = MmkvDataManager.selectedNodeId

        return StringBuilder("/healthcheck/howareyou.txt?uuid=").append(uuid).append("&code=").append(code)
            .append("&recomm_code=").append(recommCode).append("&version=")
            .append(version).append("&install_time=").append(registrationDate).append("&quest_time=").append(currentTimestamp)
            .append("&platform=android&protocol=1&route_mode=").append(routeMode).append("&node_id=").append(selectedNodeId)
            .toString()
    }

    /**
     * 公共的退出登陆的方法
     * (1)清除掉当前登陆用户保存的各种数据;
     * (2)状态为 true 时调用 [openLoginPage];
     */
    fun clearSessionData(context: Context) {
        // (1)清除掉当前登陆用户保存的各种数据;
        MmkvDataManager.mainStorage?.remove("SELECTED_SERVER")
        MmkvDataManager.mainStorage?.remove("SELECTED_NODE_ID")
        MmkvDataManager.serverStorage?.remove("LINE_INFO_LIST")
        MmkvDataManager.settingsStorage?.remove("USER_TOKEN")
        MmkvDataManager.settingsStorage?.remove("USER_TYPE")
        // MEMBER_END_TIME is set to 0 instead of being removed; isExpired(0) is true, so
        // isMemberOrAbove returns false after logout.
        MmkvDataManager.putLong("MEMBER_END_TIME", 0L)
        MmkvDataManager.settingsStorage?.remove("USER_LEVEL")
        MmkvDataManager.settingsStorage?.remove("USE_SERVER_INFO")
        MmkvDataManager.settingsStorage?.remove("MAIN_REFRESH_TIME")

        // (2)状态为 true 时调用 openLoginPage;
        val isAppInForeground = ApplicationHolder.foregroundState().value ?: false
        // A null foreground state counts as background, so the data is still cleared but the login
        // page is not opened.
        if (isAppInForeground) {
            openLoginPage(context)
        }
    }

    /**
     * （当前方法用于生成路由规则的配置字符串）构建路由配置的 JSON 字符串。
     *
     * @param mode 控制添加规则的方式：
     *             - 0: 对给定的域名分别生成直连规则，并额外添加 geosite 与 geoip 直连规则。
     *             - 1或其他: 只对给定的域名分别生成直连规则。
     * @param urlList 域名格式为： http://www.baidu.com | www.baidu.com
     * @return 构建好的 JSON 字符串。
     */
    fun buildRoutingConfig(mode: Int, urlList: List<String?>): String {
        // 创建 domain 数组，并对每个域名进行处理，去掉协议、www./service. 前缀以及冒号之后的部分
        val domainArray = JsonArray()
        for (rawDomain in urlList) {
            var domain = rawDomain
            // A null entry makes the force-unwrap throw; the catch keeps the raw value, so Gson
            // adds it to the array as JSON null.
            try {
                var host = rawDomain!!.removePrefix("http://").removePrefix("https://").removePrefix("www.").removePrefix("service.")
                // Only a colon cuts the host, so a path after a host with no port, as in
                // "example.com/a", stays in the rule.
                val colonIndex = host.indexOf(':')
                if (colonIndex != -1) {
                    host = host.substring(0, colonIndex)
                }
                domain = host
            } catch (e: Exception) {
            }
            domainArray.add(domain)
        }

        // 包装成 JSON 结构：{"routing": {"domainStrategy": "IPIfNonMatch", "rules": [ ... ]}}
        val jsonString = """
{
	"routing": {
		"domainStrategy": "IPIfNonMatch",
		"rules": [
		]
	}
}
    """
        // Parsing the template gives a new object with an empty rules array on every call, so
        // rules never carry over between calls.
        val root = JsonParser.parseString(jsonString).asJsonObject

        // 获取 rules 数组
        val rulesArray = root
            .getAsJsonObject("routing")
            .getAsJsonArray("rules")

        // 添加一条新的路由规则，规则中包含多个域名
        val domainRule = JsonObject()
        val gson = Gson()
        domainRule.addProperty("type", "field")
        domainRule.add("domain", domainArray)
        domainRule.addProperty("outboundTag", "direct")
        // The domain rule is always first in the array, ahead of the geosite and geoip rules that
        // mode 0 adds.
        rulesArray.add(domainRule)

        // 如果 mode 为 0，则添加 geosite 和 geoip 两条规则
        if (mode == 0) {
            // 添加 geosite:cn 直连规则
            val geositeRule = JsonObject()
            val geositeArray = JsonArray()
            geositeArray.add("geosite:cn")
            geositeRule.addProperty("type", "field")
            geositeRule.add("domain", geositeArray)
            geositeRule.addProperty("outboundTag", "direct")
            rulesArray.add(geositeRule)

            // 添加 geoip:cn 直连规则
            val geoipRule = JsonObject()
            val geoipArray = JsonArray()
            geoipArray.add("geoip:cn")
            geoipRule.addProperty("type", "field")
            // The geoip entry goes under the "ip" key, while the other two rules use "domain".
            geoipRule.add("ip", geoipArray)
            geoipRule.addProperty("outboundTag", "direct")
            rulesArray.add(geoipRule)

            // Both branches serialize the same root; Gson's default settings produce compact JSON,
            // not the indented template layout.
            return gson.toJson(root)
        } else {
            return gson.toJson(root)
        }
    }

    /**
     * 获取 App 的版本名（versionName）。
     */
    fun getAppVersionName(context: Context): String {
        try {
            val pm = context.getPackageManager()
            val packageInfo = pm.getPackageInfo(context.getPackageName(), 0)
            // Only NameNotFoundException is caught and turned into an empty string; a null
            // versionName throws from the force-unwrap instead.
            return packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 获取设备信息：厂商 + 系统版本（例如：Xiaomi:11）
     */
    fun getDeviceInfo(): String {
        return Build.BRAND + ":" + Build.VERSION.RELEASE
    }

    /**
     * 根据编号获取对应国旗资源ID
     * @param number 国旗编号
     * @return drawable资源ID
     */
    fun getFlagResId(context: Context, number: String): Int {
        // 构建drawable资源名称
        val flagName = "flag_$number"

        // 获取资源ID
        val resId = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName())

        // 如果找不到对应国旗，返回默认国旗 flag_0
        return if (resId != 0) resId else R.drawable.flag_0
    }

    /**
     * 获取当日可用总时长（推荐时长 + 当日奖励时长）
     */
    fun getAvailableTime(todayDate: String): Long {
        val secureStorage = MmkvDataManager.secureStore
        val recommendTime = secureStorage.getLong("RECOMMEND_TIME")
        // The reward key depends on the date, so each todayDate string has its own reward amount,
        // while RECOMMEND_TIME is a single value added on every day; e.g. 600 plus 1200 gives
        // 1800.
        val rewardTime = secureStorage.getLong("REWARD_TIME_OF_${todayDate}")
        return recommendTime + rewardTime
    }

    fun getMembershipDesc(context: HomeActivity): String {
        val userLevel = MmkvDataManager.userLevel
        // Level 2 gives the VIP text, level 3 gives the SVIP text, and null or any other level
        // gives an empty string.
        val levelDesc = if (userLevel != null && userLevel == 2) {
            context.getString(R.string.vip_desc)
        } else if (userLevel != null && userLevel == 3) {
            context.getString(R.string.svip_desc)
        } else {
            ""
        }
        return levelDesc
    }

    /**
     * 记录使用时长：可用总时长大于已使用时长时，更新已使用时长并计算本地结束时间
     */
    fun recordUsedTime(todayDate: String) {
        val totalAvailableTime = getAvailableTime(todayDate)
        val usedTime = MmkvDataManager.getUsedTimeOf(todayDate)
        // When the available total does not exceed the used time, nothing is written and the
        // existing end time stays.
        if (totalAvailableTime > usedTime) {
            val remainderTime = totalAvailableTime - usedTime
            // The used time is set to the whole available total, not the remainder, so
            // hasRemainingTime turns false until more time is granted.
            MmkvDataManager.secureStore.putLong("USED_TIME_OF${todayDate}", totalAvailableTime)

            val time = System.currentTimeMillis() / 1000
            // Times are in seconds; e.g. available 1800 and used 600 leave 1200, so a current time
            // of 1,000,000 stores an end time of 1,001,200.
            val availableTime = `time` + remainderTime
            MmkvDataManager.secureStore.putLong("LOCAL_END_TIME", availableTime)
        }
    }

    /**
     * 判断用户是否为会员或以上(即会员或SVIP)
     * @return true, 即会员或SVIP; false, 即不是会员也不是SVIP
     */
    fun isMemberOrAbove(): Boolean {
        // Any level of 2 or more counts, but only while the end time has not passed; a null level
        // throws.
        val userLevel = MmkvDataManager.userLevel!!
        // 用户等级为2（VIP）或3（SVIP），并且会员过期时间大于当前时间
        return userLevel >= 2 && !isExpired(MmkvDataManager.memberEndTime)
    }

    /**
     * 时间戳是否已过期
     * @param expiredTimestamp 过期时间戳
     */
    fun isExpired(expiredTimestamp: Long): Boolean {
        // The timestamp is compared in seconds; a value equal to the current second is not yet
        // expired, and 0 is always expired.
        return expiredTimestamp < System.currentTimeMillis() / 1000
    }

    /**
     * True while time has been used today and the local end time is still in the future.
     */
    fun isRewardInProgress(todayData: String): Boolean {
        val usedTime = MmkvDataManager.getUsedTimeOf(todayData)
        // 已使用时长不为0 && 本地倒计时未结束
        return usedTime != 0L && !isExpired(MmkvDataManager.localEndTime)
    }

    /**
     * True once time has been used today and the local end time has passed.
     */
    fun isRewardActive(todayData: String): Boolean {
        val usedTime = MmkvDataManager.getUsedTimeOf(todayData)
        // 已使用时长不为0 && 本地倒计时已结束
        return usedTime != 0L && isExpired(MmkvDataManager.localEndTime)
    }

    /**
     * 当日尚未使用奖励时间，且本地倒计时已结束
     */
    fun isRewardPending(todayData: String): Boolean {
        // A zero used time with an end time still in the future matches none of the three
        // reward-state checks.
        val usedTime = MmkvDataManager.getUsedTimeOf(todayData)
        // 已使用时长为0 && 本地倒计时已结束
        return usedTime == 0L && isExpired(MmkvDataManager.localEndTime)
    }

    fun hasRemainingTime(todayData: String): Boolean {
        // (1)获取用户当前可使用的前台奖励总时长
        val totalAvailableTime = getAvailableTime(todayData)
        // (2)获取用户当前已使用前台奖励总时长
        val usedTime = MmkvDataManager.getUsedTimeOf(todayData)
        // (3)计算剩余的前台奖励时间
        val remainingTime = totalAvailableTime - usedTime

        // e.g. 1800 available and 1800 used leaves 0, which returns false.
        return remainingTime > 0
    }

    fun isSvip(): Boolean {
        // Unlike getMembershipDesc, a null level throws here, and no expiry check is made.
        val userLevel = MmkvDataManager.userLevel!!
        return userLevel == 3
    }

    fun isVipOnly(): Boolean {
        val userLevel = MmkvDataManager.userLevel!!
        // True only for exactly level 2, so an SVIP user gets false.
        return userLevel == 2
    }

    fun openUrlInBrowser(context: Context, url: String) {
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // The flags are set on the wrapped view intent; the activity that actually starts is the
        // chooser built around it.
        context.startActivity(Intent.createChooser(intent, "Open Browser"))
    }

    /**
     * 重启应用
     */
    fun restartApp(context: Context) {
        val packageManager = context.packageManager
        // Returns null when the package has no launch activity; the safe call below skips the
        // flags in that case.
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        // 清除任务栈重启一个新任务栈
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // 100ms 后重新启动应用
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The relaunch is scheduled before the process exits so that the alarm outlives it; RTC
        // uses wall-clock time 100 ms ahead and does not wake the device.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent

        // 结束当前进程
        System.exit(0)
    }

    fun showKickedDialog(context: Context, supportFragmentManager: FragmentManager, message: String) {
        val title = context.getString(R.string.dialog_title)
        val confirmText = context.getString(R.string.relogin)
        // The empty cancel text and the listener built with 0 set this dialog apart from the
        // VIP-expired dialog, which passes a cancel label and 1.
        DialogFactory.createDialog(title, message, "", confirmText, DialogClickListener(context, 0)).show(
            supportFragmentManager, "KickedDialogFragment"
        )
    }

    fun showToast(context: Context?, toastMsg: String?, defaultMsg: String) {
        // A null or blank message falls back to defaultMsg; a null context shows nothing.
        if (toastMsg.isNullOrBlank()) {
            context?.let { UiUtils.showToast(it, defaultMsg) }
        } else {
            context?.let { UiUtils.showToast(it, toastMsg) }
        }
    }

    fun showVipExpiredDialog(context: Context, fragmentManager: FragmentManager, message: String, confirmText: String) {
        val title = context.getString(R.string.dialog_title)
        val cancelText = context.getString(R.string.cancel)
        DialogFactory.createDialog(title, message, cancelText, confirmText, DialogClickListener(context, 1))
            .show(fragmentManager, "VipExpiredDialogFragment")
    }

    fun openLoginPage(context: Context) {
        ServiceStarter.start(context, 4)
    }
}
