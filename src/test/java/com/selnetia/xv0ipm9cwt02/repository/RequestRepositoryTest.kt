package com.selnetia.xv0ipm9cwt02.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.exception.BusinessException
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.model.LoginInfo
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import unnamed.AppSession
import unnamed.ApplicationHolder

/** Waits (running the main looper) for the first value of a repository LiveData. */
fun <T> LiveData<T>.await(): T {
    var value: T? = null
    observeForever { value = it }
    val end = System.currentTimeMillis() + 20_000
    while (value == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return value!!
}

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
        assertTrue(MmkvDataManager.getSettingsStorage().decodeLong("TIME_GAP", -1) in 0..5)
    }

    @Test
    fun productInfo() {
        assertEquals(200, RequestRepository.getProductInfo(params(), null).await().getOrThrow().code)
    }

    @Test
    fun loginSignupAndDeleteAccount() {
        assertEquals("vip", login("vip", "vip12345").result.username)
        val signup = RequestRepository.doSignup(params("username" to "carol", "password" to "carol123"), null).await()
        MmkvDataManager.getSettingsStorage().encode("USER_TOKEN", signup.getOrThrow().result.token)
        assertEquals(200, RequestRepository.doDeleteAccount(params(), null).await().getOrThrow().code)
        val again = RequestRepository.doLogin(params("username" to "carol", "password" to "carol123"), null).await()
        assertTrue(again.exceptionOrNull() is BusinessException)
    }

    @Test
    fun memberLineAndNodeInfoFollowTheLevel() {
        login("vip", "vip12345")
        assertEquals(2, RequestRepository.getMemberInfo(params(), null).await().getOrThrow().result.userInfo!!.level)
        val lines = RequestRepository.getLineInfo(params(), null).await().getOrThrow().result
        assertTrue(lines.vip.flatMap { it.linelist }.all { it.enable == 1 })
        assertTrue(lines.svip.flatMap { it.linelist }.none { it.enable == 1 })
        val vipLine = lines.vip[0].linelist[0].id.toString()
        val node = RequestRepository.getNodeInfo(params("line_id" to vipLine), null).await().getOrThrow()
        assertEquals(1000 + vipLine.toInt(), node.result.nodeid)
        val svipLine = lines.svip[0].linelist[0].id.toString()
        assertTrue(RequestRepository.getNodeInfo(params("line_id" to svipLine), null).await().isFailure)
    }

    @Test
    fun dailyRewardIsGrantedOncePerDay() {
        val reward = RequestRepository.doDailyReward(params(), null).await().getOrThrow()
        assertTrue(reward.result.interval > 0)
        assertEquals(reward.result.interval, MmkvDataManager.secureStore.getLong("REWARD_TIME_OF_" + AppSession.today))
        val second = RequestRepository.doDailyReward(params(), null).await().exceptionOrNull()
        assertTrue(second is BusinessException && second !is BusinessKickedException)
    }

    @Test
    fun otpCalls() {
        assertEquals(200, RequestRepository.doSendOtp(params("email" to "alice@example.com"), null).await().getOrThrow().code)
        assertEquals(200, RequestRepository.doSendEmailOtp(params("email" to "new@example.com"), null).await().getOrThrow().code)
        val otp = ApiServer.shared.issuedOtp("new@example.com")!!
        val ok = RequestRepository.doVerifyEmailOtp(params("email" to "new@example.com", "otp" to otp), null).await()
        assertEquals(200, ok.getOrThrow().code)
        val wrong = RequestRepository.doVerifyEmailOtp(params("email" to "new@example.com", "otp" to "x$otp"), null).await()
        assertTrue(wrong.exceptionOrNull() is BusinessException)
    }

    @Test
    fun aStaleTokenIsKickedAndAWrongPasswordRefused() {
        val first = login("alice", "alice123").result.token
        RequestRepository.doLogin(params("username" to "alice", "password" to "alice123"), null).await().getOrThrow()
        MmkvDataManager.getSettingsStorage().encode("USER_TOKEN", first)
        assertTrue(RequestRepository.getMemberInfo(params(), null).await().exceptionOrNull() is BusinessKickedException)
        assertTrue(RequestRepository.getSystemConf(params(), null).await().exceptionOrNull() is BusinessKickedException)
        val wrong = RequestRepository.doLogin(params("username" to "alice", "password" to "nope"), null).await()
        assertNotNull(wrong.exceptionOrNull() as? BusinessException)
    }
}
