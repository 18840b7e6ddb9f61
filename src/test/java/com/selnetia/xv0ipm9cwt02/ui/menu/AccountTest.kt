/*
 * Runs the login, profile, password, logout, log upload, network check and crash handling code
 * under Robolectric against the test server, checking both what the screens show and what session
 * storage holds afterwards. Activities are built directly through start, and started drains every
 * intent the application has launched, so tests call it once to clear the queue before the action
 * whose launch they check. Each login goes through the real login screen, so a password change or
 * an account deletion is confirmed by whether a later login finishes that screen.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.login.LoginActivity
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.Screens
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.common.CrashHandler
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * app and server are getters, read fresh on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = ApiServer.shared

    @Before
    fun setUp() {
        // Points the app at the test server before each test; the returned URL is not needed here.
        TestServer.use()
    }

    /**
     * With no intent given, a plain intent for the class is built.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Every activity started since the last call, by class name. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun login(name: String, pwd: String): LoginActivity = start(LoginActivity::class.java).apply {
        type(R.id.emailEditText, name)
        type(R.id.pwdEditText, pwd)
        click(R.id.loginButton)
        // Success finishes the login screen and failure leaves an error message, so either one
        // ends the wait.
        Screens.settle(5000) { isFinishing || text(R.id.tv_error_message).isNotEmpty() }
    }

    private fun ModifyPwdActivity.submit(old: String, new: String, confirm: String) {
        type(R.id.et_old_password, old)
        type(R.id.et_new_password, new)
        type(R.id.et_confirm_new_password, confirm)
        click(R.id.btn_submit)
    }

    @Test
    fun loginStoresTheSessionAndTheHomeHeaderShowsTheUser() {
        val empty = start(LoginActivity::class.java)
        // An empty form fails the email check before any request is made.
        empty.click(R.id.loginButton)
        assertEquals(app.getString(R.string.check_input_email), empty.text(R.id.tv_error_message))
        val wrong = login("alice", "wrong-password")
        assertFalse(wrong.isFinishing)
        assertEquals("Wrong username or password", wrong.text(R.id.tv_error_message))

        // Logging in by email stores the account's user name, here vip.
        assertTrue(login("vip@example.com", "vip12345").isFinishing)
        assertEquals("vip", MmkvDataManager.getUserName())
        assertTrue(MmkvDataManager.getUserToken()!!.isNotEmpty())
        val home = start(HomeActivity::class.java)
        Screens.settle(2000)
        val header = home.binding.navView.getHeaderView(0)
        assertEquals("vip", header.findViewById<TextView>(R.id.usernameView).text.toString())
        assertEquals(View.GONE, header.findViewById<View>(R.id.badgeView).visibility) // nothing paid: a free user
        assertTrue(home.binding.navView.menu.findItem(R.id.menu_profile).isVisible)
    }

    @Test
    fun profileChangesThePasswordThenDeletesTheAccount() {
        login("alice", "alice123")
        val profile = start(MyProfileActivity::class.java)
        assertEquals("alice", profile.binding.tvName.text.toString())
        // Clears intents queued by the logins, so the next call sees only the password screen.
        started()
        profile.binding.btnModifyPwd.performClick()
        assertEquals(ModifyPwdActivity::class.java.name, started().single().component!!.className)
        // Starting is only recorded as an intent, so the password screen is built separately.
        val modify = start(ModifyPwdActivity::class.java)
        modify.submit("alice123", "alice456", "alice456")
        Screens.settle(5000) { modify.isFinishing }
        assertTrue(modify.isFinishing)
        // The old password now fails and the new one succeeds.
        assertFalse(login("alice", "alice123").isFinishing)
        assertTrue(login("alice", "alice456").isFinishing)

        profile.binding.btnDeleteAccount.performClick()
        // The delete button's own intent builds the confirmation screen, so it opens in its delete
        // form.
        val lap = start(LapActivity::class.java, started().single())
        assertEquals(app.getString(R.string.delete_account_msg), lap.text(R.id.tv_tips))
        lap.click(R.id.btn_confirm)
        Screens.settle(5000) { lap.isFinishing }
        // Deleting ends on the home screen with the token cleared, and the account no longer logs
        // in.
        assertEquals(HomeActivity::class.java.name, started().last().component!!.className)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())
        assertFalse(login("alice", "alice456").isFinishing)
    }

    @Test
    fun passwordChecksRefuseBadInputBeforeAnyRequest() {
        login("alice", "alice123")
        // The stored name is set to alicealice so the last case below matches it.
        MmkvDataManager.getSettingsStorage().encode("USER_NAME", "alicealice")
        val modify = start(ModifyPwdActivity::class.java)
        // Cases in order: old missing, new missing, confirm missing, five characters, mismatch,
        // digits only, same as the user name; each must give its error without a request.
        listOf(
            listOf("", "abcdefg", "abcdefg") to R.string.check_old_pwd,
            listOf("alice123", "", "") to R.string.check_new_pwd,
            listOf("alice123", "abcdefg", "") to R.string.check_confirm_new_pwd,
            listOf("alice123", "abc12", "abc12") to R.string.check_pwd_length,
            listOf("alice123", "abcdefg", "abcdefh") to R.string.check_pwd_confirm,
            listOf("alice123", "12345678", "12345678") to R.string.check_pwd_simple,
            listOf("alice123", "alicealice", "alicealice") to R.string.check_pwd_same_as_username
        ).forEach { (fields, error) ->
            modify.submit(fields[0], fields[1], fields[2])
            assertEquals(app.getString(error), modify.text(R.id.tv_error_message))
        }
        // A well-formed change with a wrong old password passes every local check and is refused
        // by the server, so the screen stays open.
        modify.submit("not-my-password", "abcdefg", "abcdefg")
        Screens.settle(5000) { modify.text(R.id.tv_error_message).isNotEmpty() }
        assertFalse(modify.isFinishing)
        assertEquals("The old password is wrong", modify.text(R.id.tv_error_message))
        // user type 1 cannot change the password
        login("bob", "bob12345")
        val profile = start(MyProfileActivity::class.java)
        assertEquals(View.GONE, profile.binding.btnModifyPwd.visibility)
    }

    @Test
    fun logoutClearsTheSessionData() {
        // Level 2 with a day of membership before login gives the session a level and end time to
        // clear.
        server.setUserLevel("vip", 2, System.currentTimeMillis() / 1000 + 86_400)
        login("vip", "vip12345")
        assertEquals(2, MmkvDataManager.getUserLevel())
        assertTrue(MmkvDataManager.getMemberEndTime() > 0)
        // The logout extra makes the confirmation screen log out instead of deleting.
        val lap = start(LapActivity::class.java, Intent(app, LapActivity::class.java)
            .putExtra(LapActivity.FM_TYPE_KEY, LapActivity.FM_TYPE_LOGOUT))
        lap.click(R.id.btn_confirm)
        // Logging out finishes the screen at once, with no settle needed.
        assertTrue(lap.isFinishing)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())
        assertEquals(0, MmkvDataManager.getUserLevel())
        assertEquals(0L, MmkvDataManager.getMemberEndTime())
        assertTrue(login("vip", "vip12345").isFinishing) // the account itself stays
    }

    @Test
    fun logcatUploadsTheLogAndTheNetworkCheckLogsItsResults() {
        val logcat = start(LogcatActivity::class.java)
        logcat.click(R.id.btn_upload)
        Screens.settle(10000) { logcat.text(R.id.tv_tips).isNotEmpty() }
        assertEquals(1, server.uploadedLogs.size)
        // Formatting the message with an empty argument yields its fixed start, which the shown
        // tip must begin with.
        assertTrue(logcat.text(R.id.tv_tips).startsWith(app.getString(R.string.upload_log_success, "")))
        started()
        logcat.click(R.id.networkCheckButton)
        assertEquals(NetworkTestActivity::class.java.name, started().single().component!!.className)

        val test = start(NetworkTestActivity::class.java)
        val done = app.getString(R.string.network_check_done)
        // The network check may take up to 60 s of polling before it reports done.
        Screens.settle(60000) { test.text(R.id.loading_text) == done }
        assertEquals(done, test.text(R.id.loading_text))
        // debug output is off (CubeApplication); these lines reach the app's log all the same
        val logged = ShadowLog.getLogsForTag("com.example.vpnclient").filter { it.type == Log.INFO }.map { it.msg }
        assertTrue(logged.any { it.contains("netInfo") && it.contains("\"outputIp\":\"127.0.0.1\"") })
        assertTrue(logged.any { it.contains("pingResult") })
    }

    @Test
    fun crashLogsAreCappedToTheNewestAndTheCrashIsPassedOn() {
        // Old files are removed so the count covers only this test's crashes.
        val dir = File(CrashHandler.crashDir!!)
        dir.listFiles()?.forEach { it.delete() }
        // A cap of 2 and no previous handler, so the three crashes only write files.
        CrashHandler.maxCrashFiles = 2
        CrashHandler.previousHandler = null
        for (i in 1..3) {
            CrashHandler.uncaughtException(Thread.currentThread(), IllegalStateException("boom $i"))
            // The pause keeps the three crash times apart.
            Thread.sleep(20)
        }
        val kept = dir.listFiles()!!.map { it.readText() }
        assertEquals(2, kept.size)
        // With a cap of 2, the oldest of three crashes is the one dropped.
        assertTrue(kept.none { "boom 1" in it })

        dir.deleteRecursively() // no directory: no log, and the crash still reaches the previous handler
        var passedOn: Throwable? = null
        CrashHandler.previousHandler = Thread.UncaughtExceptionHandler { _, e -> passedOn = e }
        val boom = IllegalStateException("boom 4")
        CrashHandler.uncaughtException(Thread.currentThread(), boom)
        // assertSame: the very exception object must arrive, not a wrapper.
        assertSame(boom, passedOn)
    }

    @Test
    fun clockChangeAnnouncesTheRestart() {
        // A time zone change counts as a clock change.
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        // Only the queue runs, not the clock: the restart (which ends the process) is 2.5 s away.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.error_restart_app), ShadowToast.getTextOfLatestToast())
    }
}
