package com.selnetia.xv0ipm9cwt02.repository

import com.selnetia.cube.exception.BusinessException
import com.selnetia.xv0ipm9cwt02.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MenuRepositoryTest {
    @Before
    fun setUp() {
        TestServer.use()
    }

    @Test
    fun changePwdChecksTheOldPassword() {
        login("alice", "alice123")
        val wrong = MenuRepository.doChangePwd(params("old_password" to "nope", "new_password" to "alice456"), null).await()
        assertTrue(wrong.exceptionOrNull() is BusinessException)
        val ok = MenuRepository.doChangePwd(params("old_password" to "alice123", "new_password" to "alice456"), null).await()
        assertEquals(200, ok.getOrThrow().code)
        assertEquals("alice", login("alice", "alice456").result.username)
    }

    @Test
    fun resetPwdWithTheMailedOtp() {
        RequestRepository.doSendOtp(params("email" to "alice@example.com"), null).await().getOrThrow()
        val otp = ApiServer.shared.issuedOtp("alice@example.com")!!
        val reset = params("email" to "alice@example.com", "otp" to otp, "new_password" to "fresh123")
        assertEquals(200, MenuRepository.doResetPwd(reset, null).await().getOrThrow().code)
        assertEquals("alice", login("alice", "fresh123").result.username)
    }

    @Test
    fun shareInfoCarriesThisClientsShareCode() {
        val code = RequestRepository.getSystemConf(params(), null).await().getOrThrow().result.codeInfo.code
        val share = MenuRepository.getShareInfo(params(), null).await().getOrThrow().result
        assertEquals(code, share.code)
        assertTrue(share.link.contains(code))
    }

    @Test
    fun uploadLogSendsTheFile() {
        val file = File.createTempFile("crash_", ".log").apply { writeText("boom at line 1") }
        runBlocking { MenuRepository.uploadLog(file, params()) }
        assertEquals("boom at line 1", ApiServer.shared.uploadedLogs.last())
    }
}
