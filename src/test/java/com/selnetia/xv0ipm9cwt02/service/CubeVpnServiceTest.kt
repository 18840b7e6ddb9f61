/*
 * Drives HomeActivity's connect button through the VPN start and stop path under Robolectric.
 * ShadowVpnBuilder supplies a file as the TUN descriptor, and VpnDevice plays the system by
 * running each CubeVpnService start the activity records. Each test calls startHome first, which
 * resets the server and clears recorded service starts. It then writes the membership and node
 * settings the connect gates read, clicks, and checks the service, the shared running flag, the
 * status text and the dialogs shown.
 */
package com.selnetia.xv0ipm9cwt02.service

import android.content.Intent
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.home.ExpiredTimeCallback
import com.selnetia.app.ui.product.ProductActivity
import com.selnetia.xv0ipm9cwt02.CubeApplication
import com.selnetia.xv0ipm9cwt02.Screens
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.common.CommonDialogFragment
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import unnamed.AppSession

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class CubeVpnServiceTest {
    private lateinit var url: String
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Membership end times here are in epoch seconds, so this divides milliseconds by 1000.
     */
    private val nowSeconds get() = System.currentTimeMillis() / 1000

    private fun startHome(): HomeActivity {
        url = TestServer.use()
        ShadowVpnService.setPrepareResult(null) // VPN consent granted
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // let the start-up requests settle before the test sets the stored user
        Screens.settle(5000) { activity.homeViewModel.noticeList.value != null }
        Screens.settle(300)
        // Drops the starts recorded during start-up, so runDevice and the assertNull checks see
        // only starts that the test itself causes.
        shadowOf(app).clearStartedServices()
        return activity
    }

    private fun vip(endTime: Long) {
        // Tests pass nowSeconds + 86400 for an end a day ahead, or nowSeconds - 60 for one already
        // passed.
        MmkvDataManager.getSettingsStorage().encode("USER_LEVEL", 2)
        MmkvDataManager.putLong("MEMBER_END_TIME", endTime)
    }

    private fun selectNode(nodeId: Int) {
        MmkvDataManager.getMainStorage().encode("SELECTED_NODE_ID", nodeId)
        // A minimal config with an outbounds array, which connectAndDisconnectFromHome later finds
        // in the running configuration.
        MmkvDataManager.getMainStorage().encode("SELECTED_SERVER", """{"outbounds":[{"tag":"proxy","protocol":"vmess"}]}""")
        // The health check goes to the local server, where node 999 fails the check.
        MmkvDataManager.getHealthCheckStorage().encode("HEALTH_CHECK_DOMAIN", url)
    }

    /** The system's part: runs the recorded service start, then delivers the state broadcast. */
    private fun runDevice(): CubeVpnService? {
        // Waits up to 3 s for the activity to record a start; if none comes, the result is null or
        // a service that is already running.
        Screens.settle(3000) { shadowOf(app).peekNextStartedService() != null }
        val service = VpnDevice.runStartedService()
        Screens.settle(200)
        return service
    }

    private fun dialog(activity: HomeActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    /** The tun2socks checks in the app's log, which is on whatever the debug setting says. */
    private fun tun2socksLog() = ShadowLog.getLogsForTag("com.example.vpnclient").map { it.msg }.filter { it.startsWith("libtun2socks.so") }

    @Test
    fun connectAndDisconnectFromHome() {
        val activity = startHome()
        vip(nowSeconds + 86400)
        selectNode(1000)

        // The first click connects; the same button's second click below disconnects.
        activity.circleCenter.performClick()
        val service = runDevice()!!
        assertEquals(true, CubeApplication.isCubeRunning.value)
        assertTrue(service.isRunning && CubeServiceManager.v2rayPoint.isRunning)
        assertTrue(CubeServiceManager.v2rayPoint.configureFileContent.contains("\"outbounds\""))
        assertEquals("00:00:00", activity.binding.connectionStatus.text.toString())
        Screens.settle(1000) { tun2socksLog().isNotEmpty() }
        assertEquals(listOf("libtun2socks.so check"), tun2socksLog())

        activity.circleCenter.performClick()
        Screens.settle(200)
        assertEquals(false, CubeApplication.isCubeRunning.value)
        assertFalse(service.isRunning || CubeServiceManager.v2rayPoint.isRunning)
        assertEquals(0, service.process.exitValue()) // tun2socks stopped, not restarted
        Screens.settle(1000) { tun2socksLog().size > 1 }
        assertEquals(listOf("libtun2socks.so check", "libtun2socks.so exited"), tun2socksLog())
        assertEquals(activity.getString(R.string.disconnected), activity.binding.connectionStatus.text.toString())
    }

    @Test
    fun switchingModeAndFreeTimeRunningOutStopTheService() {
        val activity = startHome()
        vip(nowSeconds + 86400)
        selectNode(1000)
        activity.circleCenter.performClick()
        val first = runDevice()!!
        // Switching to global mode while connected must stop the service; reconnecting is left to
        // the user.
        activity.binding.btnModeGlobal.performClick()
        Screens.settle(200)
        assertFalse(first.isRunning)
        assertEquals(false, CubeApplication.isCubeRunning.value)
        assertNotNull(dialog(activity, "switchReminderDialogFragment")) // offers to reconnect

        activity.circleCenter.performClick()
        val second = runDevice()!!
        MmkvDataManager.getSettingsStorage().encode("USER_LEVEL", 0)
        // USER_LEVEL 0 is set before the callback, since the test expects it to act as it would
        // for a free user.
        ExpiredTimeCallback(activity).invoke(0L) // a free user's time is up
        Screens.settle(200)
        assertFalse(second.isRunning)
        assertEquals(false, CubeApplication.isCubeRunning.value)
    }

    @Test
    fun healthCheckFailureDialogOnlyForLatestAttempt() {
        val activity = startHome()
        vip(nowSeconds + 86400)
        selectNode(999) // a node the health check does not know

        activity.circleCenter.performClick()
        runDevice()
        // connectStartTime identifies this attempt; nodeStatus pairs a check result with the start
        // time it belongs to.
        val latest = activity.connectStartTime
        // the check of this connect (startVPN, after 3 s) fails: the node-check dialog
        Screens.settle(10000) { dialog(activity, "nodeStatusNotOkFragment") != null }
        assertEquals(Pair(false, latest), activity.lineNodeViewModel.nodeStatus.value)
        (dialog(activity, "nodeStatusNotOkFragment") as CommonDialogFragment).dismiss()
        // a failed result of an older attempt shows nothing
        activity.lineNodeViewModel.nodeStatusCheck(latest - 1, url + "healthcheck/howareyou.txt?node_id=999")
        // The stale result still reaches nodeStatus, carrying latest - 1 as its attempt. The extra
        // settle gives any dialog it might cause time to appear before the assertNull.
        Screens.settle(5000) { activity.lineNodeViewModel.nodeStatus.value?.second == latest - 1 }
        Screens.settle(200)
        assertEquals(false, activity.lineNodeViewModel.nodeStatus.value?.first)
        assertNull(dialog(activity, "nodeStatusNotOkFragment"))
    }

    @Test
    fun connectGates() {
        val activity = startHome()
        selectNode(1000)
        // today picks the date-suffixed keys below, so the free-time values apply to the current
        // day only.
        val today = AppSession.today
        val store = MmkvDataManager.secureStore

        // expired VIP: the renewal dialog, no connect
        vip(nowSeconds - 60)
        activity.circleCenter.performClick()
        Screens.settle(200)
        assertNull(shadowOf(app).peekNextStartedService())
        (dialog(activity, "VipExpiredDialogFragment") as CommonDialogFragment).dialogListener!!.run()
        assertEquals(ProductActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // free user without time today: the claim reminder, no connect
        MmkvDataManager.getSettingsStorage().encode("USER_LEVEL", 0)
        // Zeroing every time source leaves the free user no time today.
        listOf("RECOMMEND_TIME", "REWARD_TIME_OF_$today", "USED_TIME_OF$today", "LOCAL_END_TIME").forEach { store.putLong(it, 0L) }
        activity.circleCenter.performClick()
        Screens.settle(200)
        assertNotNull(dialog(activity, "remindDailyRewardDialogFragment"))
        assertNull(shadowOf(app).peekNextStartedService())

        // free user whose countdown ended with time left, no VPN consent yet: the consent screen, no connect
        listOf("REWARD_TIME_OF_$today" to 1800L, "USED_TIME_OF$today" to 600L, "LOCAL_END_TIME" to nowSeconds - 60).forEach { store.putLong(it.first, it.second) }
        // With 1800 s granted and 600 s used, 1200 s remain. A non-null prepare intent makes the
        // activity ask for consent before any start.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        activity.circleCenter.performClick()
        Screens.settle(200)
        assertEquals("consent", shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertNull(shadowOf(app).peekNextStartedService())
        // Restores consent and clears the used time and the countdown for the last case.
        ShadowVpnService.setPrepareResult(null)
        listOf("USED_TIME_OF$today", "LOCAL_END_TIME").forEach { store.putLong(it, 0L) }

        // free user with 30 min today: connects and records the time as used
        store.putLong("REWARD_TIME_OF_$today", 1800L)
        activity.circleCenter.performClick()
        runDevice()
        assertEquals(true, CubeApplication.isCubeRunning.value)
        // The whole 1800 s reward is recorded as used at connect, and the local end time is set
        // 1800 s ahead; the range allows up to 10 s of test run time.
        assertEquals(1800L, MmkvDataManager.getUsedTimeOf(today))
        assertTrue(MmkvDataManager.getLocalEndTime() in nowSeconds + 1790..nowSeconds + 1800)
    }
}
