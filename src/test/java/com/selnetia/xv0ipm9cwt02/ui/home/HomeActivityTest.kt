/*
 * Drives the home screen under Robolectric against a local test server whose URL each test gets in
 * setUp, and checks what the screen does with the server's answers: stored configuration, the
 * startup dialog queue, refresh timing, countdown text, route modes and the drawer. Every test
 * opens the screen through open, which waits for the gift dialog, then polls with Screens.settle
 * until the state it checks appears. Tests write time and reward keys straight into settings or
 * secure storage before calling into the activity, so the screen's branches can be chosen without
 * waiting on real time.
 */
package com.selnetia.xv0ipm9cwt02.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.home.ExpiredTimeCallback
import com.selnetia.cube.network.ApiClient
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.Screens
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.common.CommonDialogFragment
import com.selnetia.xv0ipm9cwt02.common.CrashHandler
import com.selnetia.xv0ipm9cwt02.repository.login
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import unnamed.AppHelper
import unnamed.AppSession

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Home address served by the test server; setUp fills it before each test, and the stored
     * home, health-check and queued hosts are compared with it.
     */
    private lateinit var url: String
    /**
     * A getter, not a stored value, so each use asks MmkvDataManager for the store afresh.
     */
    private val settings get() = MmkvDataManager.getSettingsStorage()
    private val secure get() = MmkvDataManager.secureStore

    @Before
    fun setUp() {
        // Must run before any activity is built, since every request the screen makes is answered
        // at this URL.
        url = TestServer.use()
    }

    /** Opens the home screen and waits until the first configuration has been applied. */
    private fun open(): ActivityController<HomeActivity> {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The gift dialog is the first startup dialog to appear, so its presence is taken as the
        // sign that the configuration has been applied.
        Screens.settle(8000) { dialog(controller.get(), "GiftDialogFragment") != null }
        return controller
    }

    /**
     * Finds a dialog by the tag it was shown with; null when none is attached, which the ordering
     * checks rely on.
     */
    private fun dialog(a: HomeActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun press(a: HomeActivity, tag: String, id: Int = R.id.btn_confirm) {
        // The non-null assertion makes a press on a dialog that is not showing fail the test at
        // once.
        val d = dialog(a, tag)!!
        (d.view ?: d.dialog!!.window!!.decorView).findViewById<View>(id).performClick()
        // The short settle lets the dismissal and the next queued dialog take effect before the
        // caller asserts.
        Screens.settle(300)
    }

    /** Robolectric draws no frames by itself: draw some so the drawer's slide runs to its end. */
    private fun frames(a: HomeActivity) {
        val root = a.window.decorView
        // Both sizes are raised to at least 1 because a bitmap cannot be created with a zero
        // dimension, which the decor may have before layout.
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // 60 rounds of 16 ms, about 960 ms, each followed by a draw of the whole window.
        repeat(60) { Screens.settle(16); root.draw(canvas) }
    }

    /**
     * Pops the next started intent, so each call consumes one; null once nothing more was started.
     */
    private fun started(a: HomeActivity): String? = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun openingAppliesTheConfiguration() {
        val a = open().get()
        // Line and product info can arrive after the gift dialog, so they get a wait of their own.
        Screens.settle(8000) { MmkvDataManager.getLineInfo() != null && MmkvDataManager.getProductInfo() != null }
        val header = a.binding.navView.getHeaderView(0)
        // No one is logged in, so the header shows the login prompt and the profile item is
        // hidden.
        assertEquals(a.getString(R.string.login_or_signup), header.findViewById<TextView>(R.id.usernameView).text)
        assertFalse(a.binding.navView.menu.findItem(R.id.menu_profile).isVisible)
        assertEquals("Home", a.binding.navView.menu.findItem(R.id.menu_home).title)
        assertEquals(url, a.homeUrl)
        assertTrue(ApiClient.hostQueue.contains(url))
        assertFalse(MmkvDataManager.getAutoConfigure().isNullOrEmpty())
        assertFalse(MmkvDataManager.getShareCode().isNullOrEmpty())
        assertTrue(MmkvDataManager.getLocalEndTime() > 0)
        assertEquals(url, MmkvDataManager.getHealthCheckDomain())
        assertFalse(MmkvDataManager.getSelectedServer().isNullOrEmpty())
    }

    @Test
    fun startupDialogsShowOneAtATimeInOrder() {
        val a = open().get()
        // the share reminder is shown at once, the queued dialogs one after another
        assertNotNull(dialog(a, "NewIntervalDialogFragment"))
        assertNull(dialog(a, "NoticeDialogFragment"))
        assertNull(dialog(a, "ImageDialogFragment"))
        // Confirming the gift dialog dismisses it and only then lets the notice in; the image
        // dialog still waits behind the notice.
        press(a, "GiftDialogFragment")
        assertNull(dialog(a, "GiftDialogFragment"))
        assertNotNull(dialog(a, "NoticeDialogFragment"))
        assertNull(dialog(a, "ImageDialogFragment"))
        press(a, "NoticeDialogFragment")
        assertNotNull(dialog(a, "ImageDialogFragment"))
        // Here the image itself is the click target, and clicking it opens the product screen.
        press(a, "ImageDialogFragment", R.id.dialog_image)
        assertEquals("com.selnetia.app.ui.product.ProductActivity", started(a))
        // After the last queued dialog nothing is in progress and the queue is empty.
        assertFalse(a.isProcessingAction)
        assertTrue(a.pendingActions.isEmpty())
    }

    @Test
    fun aWrongSystemClockShowsItsWarningOutsideTheQueue() {
        val a = open().get()
        val queued = a.pendingActions.size
        // A clock gap of 500 is stored, then the notice observer is fed the current list again so
        // the clock check runs without a new request.
        settings.encode("TIME_GAP", 500L)
        a.homeObserver!!.onChanged(a.homeViewModel.noticeList.value)
        Screens.settle(300)
        assertNotNull(dialog(a, "SystemTimeDialogFragment"))
        // The warning is shown directly, so the number of pending actions does not change.
        assertEquals(queued, a.pendingActions.size)
    }

    @Test
    fun refreshesOnResumeAfter120sAndOnNetworkRecovery() {
        val c = open()
        val a = c.get()
        val first = settings.decodeLong("MAIN_REFRESH_TIME", 0L)
        // Resuming at once is within 120 s of the first load, so no refresh runs and the stamp
        // stays equal.
        c.pause().resume()
        Screens.settle(1000)
        assertEquals(first, settings.decodeLong("MAIN_REFRESH_TIME", 0L))

        // Moving the stamp back 121 s puts it just past the 120 s limit, so the next resume
        // refreshes; the name and token written next let that refresh show a logged-in header.
        settings.encode("MAIN_REFRESH_TIME", first - 121_000)
        settings.encode("USER_NAME", "alice")
        settings.encode("USER_TOKEN", "token")
        c.pause().resume()
        Screens.settle(8000) { settings.decodeLong("MAIN_REFRESH_TIME", 0L) >= first }
        assertTrue(settings.decodeLong("MAIN_REFRESH_TIME", 0L) >= first)
        assertEquals("alice", a.binding.navView.getHeaderView(0).findViewById<TextView>(R.id.usernameView).text)
        assertTrue(a.binding.navView.menu.findItem(R.id.menu_profile).isVisible)

        // With the stamp at 1 and the VPN marked inactive, a network becoming available must
        // trigger a refresh, seen as a newer stamp.
        settings.encode("MAIN_REFRESH_TIME", 1L)
        a.vpnActive = false
        a.networkCallback.onAvailable(ShadowNetwork.newInstance(7))
        Screens.settle(8000) { settings.decodeLong("MAIN_REFRESH_TIME", 0L) > 1L }
        assertTrue(settings.decodeLong("MAIN_REFRESH_TIME", 0L) > 1L)
    }

    @Test
    fun countdownTextReachesTheHomeScreenUntilItCloses() {
        val c = open()
        val a = c.get()
        // End time one hour ahead in epoch seconds: the text reads 00:59:5x, or 01:00:00 within
        // the first second.
        secure.putLong("LOCAL_END_TIME", System.currentTimeMillis() / 1000 + 3600)
        Screens.settle(3000) { a.binding.endTimeView.text.startsWith("00:59:") }
        assertTrue(a.binding.endTimeView.text.matches(Regex("00:59:5\\d|01:00:00")))

        // Once the activity is destroyed the countdown no longer reaches the view, so a two-hour
        // end time leaves the old 00:59: text in place.
        c.pause().stop().destroy()
        secure.putLong("LOCAL_END_TIME", System.currentTimeMillis() / 1000 + 7200)
        Screens.settle(2500)
        assertTrue(a.binding.endTimeView.text.startsWith("00:59:"))
    }

    @Test
    fun aVipWithNoVipLinesOpensTheHomeWithNoLineChosen() {
        // The server gives user vip level 2 for one day, then its VIP line list is emptied, so the
        // home opens as a VIP with no VIP line to pick.
        ApiServer.shared.setUserLevel("vip", 2, System.currentTimeMillis() / 1000 + 86_400)
        login("vip", "vip12345")
        settings.encode("USER_LEVEL", 2)
        ApiServer.shared.data["lines"].asJsonObject.add("vip", JsonArray())
        var crash: Throwable? = null
        // Crashes go into a local variable instead of the previous handler, so a crash during
        // startup fails the assert below rather than the run.
        CrashHandler.previousHandler = Thread.UncaughtExceptionHandler { _, e -> crash = e }
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        Screens.settle(8000) { MmkvDataManager.getLineInfo() != null }
        Screens.settle(500)
        assertTrue(MmkvDataManager.getLineInfo()!!.vip.isEmpty())
        assertNull(crash)
        // With no VIP line, no server is stored as the one in use.
        assertNull(MmkvDataManager.getUseServerInfo())
    }

    @Test
    fun expiredTimeCallbackFreeAndRewardBranches() {
        val a = open().get()
        val today = AppSession.today
        val callback = ExpiredTimeCallback(a)
        // 65 s formats as 00:01:05.
        callback.invoke(65L)
        assertEquals("00:01:05", a.binding.endTimeView.text)

        // An end time 10 s in the past means free time has run out, so the reward keys decide the
        // text.
        secure.putLong("LOCAL_END_TIME", System.currentTimeMillis() / 1000 - 10)
        secure.putLong("RECOMMEND_TIME", 600L)
        secure.putLong("REWARD_TIME_OF_$today", 1800L)
        callback.invoke(0L) // reward pending: today's whole time
        // Today's whole time is 600 recommended plus 1800 reward, 2400 s, shown as 40 minutes.
        assertEquals("00:40:00", a.binding.endTimeView.text)
        secure.putLong("USED_TIME_OF$today", 1000L)
        callback.invoke(0L) // reward active: what is left of it
        // 2400 minus 1000 used leaves 1400 s, which is 23 minutes 20 seconds.
        assertEquals("00:23:20", a.binding.endTimeView.text)
        secure.putLong("USED_TIME_OF$today", 2400L)
        callback.invoke(0L) // nothing left
        // 2400 used of 2400 leaves nothing, so the free-time-over tip replaces the countdown.
        assertEquals(a.getString(R.string.free_end_time_tips), a.binding.endTimeView.text)
    }

    @Test
    fun theServersProxyDisplayPicksTheModePanelOrTheVipOffer() {
        // Display mode 0 from the server makes the mode button open a dialog while the mode panel
        // stays hidden.
        ApiServer.shared.data.addProperty("proxyDisplay", 0)
        val a = open().get()
        a.binding.btnMode.performClick()
        Screens.settle(300)
        assertNotNull(dialog(a, "proxyDisplayDialogFragment"))
        assertEquals(View.GONE, a.binding.modeLayout.visibility)

        ApiServer.shared.data.addProperty("proxyDisplay", 1)
        // Posting a new line-server request makes the screen fetch again and take up mode 1.
        a.homeViewModel.lineServersRequest.value = Pair(MapUtils.createParams(a), false)
        Screens.settle(8000) { a.proxyDisplay == 1 }
        a.binding.btnMode.performClick()
        assertEquals(View.VISIBLE, a.binding.modeLayout.visibility)
        a.binding.btnModeGlobal.performClick()
        assertEquals(View.GONE, a.binding.modeLayout.visibility)
        // Choosing global stores route mode 1 and rebuilds the auto configuration from all known
        // hosts plus the host queue.
        assertEquals(1, MmkvDataManager.getRouteMode())
        assertEquals(AppHelper.buildRoutingConfig(1, ApiClient.allHosts + ApiClient.hostQueue), MmkvDataManager.getAutoConfigure())
        assertNull(dialog(a, "switchReminderDialogFragment"))
    }

    @Test
    fun buildRoutingConfigPerMode() {
        // Three host forms: a full URL with scheme, www, port and path, a bare host, and null.
        val hosts = listOf("https://www.api.example:8443/", "service.b.example", null)
        val auto = JsonParser.parseString(AppHelper.buildRoutingConfig(0, hosts)).asJsonObject
            .getAsJsonObject("routing").getAsJsonArray("rules")
        assertEquals(3, auto.size())
        assertEquals("[\"api.example\",\"b.example\",null]", auto[0].asJsonObject.get("domain").toString())
        // Mode 0 adds two more rules, one matching the cn geosite and one the cn geoip.
        assertEquals("geosite:cn", auto[1].asJsonObject.getAsJsonArray("domain")[0].asString)
        assertEquals("geoip:cn", auto[2].asJsonObject.getAsJsonArray("ip")[0].asString)
        val global = JsonParser.parseString(AppHelper.buildRoutingConfig(1, hosts)).asJsonObject
            .getAsJsonObject("routing").getAsJsonArray("rules")
        // Mode 1 keeps only one rule.
        assertEquals(1, global.size())
    }

    @Test
    fun dailyRewardOncePerDayForFreeUsers() {
        val a = open().get()
        val today = AppSession.today
        // For a free user the first claim of the day opens the daily dialog and stores a 1800 s
        // reward for today.
        a.binding.btnDaily.performClick()
        Screens.settle(8000) { dialog(a, "DailyDialogFragment") != null }
        val d = dialog(a, "DailyDialogFragment") as CommonDialogFragment
        val gif = d.requireView().findViewById<ImageView>(R.id.iv_reward)
        Screens.settle(3000) { gif.drawable != null }
        assertEquals(View.VISIBLE, gif.visibility)
        assertNotNull(gif.drawable)
        assertEquals(1800L, secure.getLong("REWARD_TIME_OF_$today"))
        assertTrue(a.binding.btnDaily.isEnabled)

        a.binding.btnDaily.performClick() // same day: refused on the device
        Screens.settle(300)
        assertEquals(a.getString(R.string.error_daily_refresh), ShadowToast.getTextOfLatestToast())

        // Setting the last claim a day back passes the device's own check, so the request reaches
        // the server, which still refuses.
        settings.encode("DAILY_REFRESH_TIME", System.currentTimeMillis() - 86_400_000L)
        a.binding.btnDaily.performClick() // the server refuses a second claim the same day
        Screens.settle(8000) { ShadowToast.getTextOfLatestToast() != a.getString(R.string.error_daily_refresh) }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already"))

        // At level 2 the button is refused with the VIP toast.
        settings.encode("USER_LEVEL", 2)
        a.binding.btnDaily.performClick()
        Screens.settle(300)
        assertEquals(a.getString(R.string.toast_vip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun drawerOpensClosesAndStartsTheAccountScreens() {
        val a = open().get()
        // The menu button opens the drawer; the drawn frames let its slide finish before the
        // check.
        a.binding.btnMenu.performClick()
        frames(a)
        assertTrue(a.binding.drawer.isDrawerOpen(GravityCompat.START))
        // Back closes an open drawer rather than leaving the screen.
        a.onBackPressedDispatcher.onBackPressed()
        frames(a)
        assertFalse(a.binding.drawer.isDrawerOpen(GravityCompat.START))

        a.binding.navView.getHeaderView(0).findViewById<View>(R.id.avatarView).performClick()
        assertEquals("com.selnetia.app.ui.login.LoginActivity", started(a))
        // the other items' screens are DrawerTest's
        val screens = mapOf(
            R.id.menu_profile to "com.selnetia.xv0ipm9cwt02.ui.menu.MyProfileActivity",
            R.id.menu_logcat to "com.selnetia.xv0ipm9cwt02.ui.menu.LogcatActivity"
        )
        // Drains any intents still queued, so the loop below sees only its own starts.
        while (started(a) != null) Unit
        for ((id, screen) in screens) {
            // Calls the selection listener directly instead of tapping the menu.
            a.onNavigationItemSelected(a.binding.navView.menu.findItem(id))
            assertEquals(screen, started(a))
        }
    }
}
