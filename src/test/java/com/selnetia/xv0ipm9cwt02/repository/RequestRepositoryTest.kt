/*
 * Tests RequestRepository calls against the local server and defines top-level helpers that other
 * tests import. await blocks until a LiveData has its first value, params builds the app's
 * standard request map, and login signs in and stores the token. Every test begins with
 * TestServer.use, so the server state is fresh.
 */
package com.selnetia.xv0ipm9cwt02.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.model.LoginInfo
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import unnamed.ApplicationHolder

/** Waits (running the main looper) for the first value of a repository LiveData. */
fun <T> LiveData<T>.await(): T {
    var value: T? = null
    // observeForever needs no lifecycle owner, so this works outside an activity.
    observeForever { value = it }
    val end = System.currentTimeMillis() + 20_000
    while (value == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // If no value arrives within 20 s, the !! throws here, failing the test instead of hanging it.
    return value!!
}

/**
 * putAll runs after createParams, so an extra with the same key as a default replaces it.
 */
fun params(vararg extra: Pair<String, String>) = MapUtils.createParams(ApplicationHolder.context).apply { putAll(extra) }

/** Logs in through the app and keeps the token as the login screen does. */
fun login(user: String, password: String): LoginInfo =
    RequestRepository.doLogin(params("username" to user, "password" to password), null).await().getOrThrow().also {
        MmkvDataManager.getSettingsStorage().encode("USER_TOKEN", it.result.token)
    }

@RunWith(RobolectricTestRunner::class)
class RequestRepositoryTest {
    @Before
    fun setUp() {
        TestServer.use()
    }

    @Test
    fun systemConfAnswersForThisClientAndStoresTheClockGap() {
        val conf = RequestRepository.getSystemConf(params(), null).await().getOrThrow()
        assertEquals(200, conf.code)
        assertTrue(conf.result.codeInfo.code.isNotEmpty())
        assertNull(conf.result.userInfo)
        // -1 is the default for a missing key, so the range also proves the gap was stored; 0..5
        // allows a few seconds of difference.
        assertTrue(MmkvDataManager.getSettingsStorage().decodeLong("TIME_GAP", -1) in 0..5)
    }

    @Test
    fun theCallsNoScreenMakesSignUpCheckTheMailAndResetThePassword() {
        val signup = RequestRepository.doSignup(params("username" to "carol", "password" to "carol123"), null).await()
        assertEquals("carol", signup.getOrThrow().result.username)
        RequestRepository.doSendEmailOtp(params("email" to "new@example.com"), null).await().getOrThrow()
        // issuedOtp reads the code the server recorded, so no mail is needed; the !! fails the
        // test if no code was issued.
        val mailed = ApiServer.shared.issuedOtp("new@example.com")!!
        assertTrue(RequestRepository.doVerifyEmailOtp(params("email" to "new@example.com", "otp" to mailed), null).await().isSuccess)

        RequestRepository.doSendOtp(params("email" to "alice@example.com"), null).await().getOrThrow()
        val otp = ApiServer.shared.issuedOtp("alice@example.com")!!
        MenuRepository.doResetPwd(params("email" to "alice@example.com", "otp" to otp, "new_password" to "fresh123"), null).await().getOrThrow()
        // Logging in with the new password proves the reset took effect.
        assertEquals("alice", login("alice", "fresh123").result.username)
    }
}
