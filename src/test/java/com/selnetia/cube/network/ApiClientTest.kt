/*
 * Checks two behaviours of ApiClient against the local API server set up by TestServer.use. A host
 * that refuses connections must be moved behind a working one, and a reply must decrypt only with
 * the nValue of the request that produced it. Both tests reset the shared host lists first, since
 * ApiClient keeps them from one test to the next.
 */
package com.selnetia.cube.network

import com.google.gson.Gson
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.xv0ipm9cwt02.repository.RequestRepository
import com.selnetia.xv0ipm9cwt02.repository.await
import com.selnetia.xv0ipm9cwt02.repository.params
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * Binds port 0 to get a free port and then closes the socket, so a connect to this URL is
     * refused.
     */
    private fun deadHost() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    @Test
    fun aHostThatDoesNotConnectIsPassedOver() {
        val url = TestServer.use()
        val dead = deadHost()
        ApiClient.allHosts.add(0, dead)
        assertTrue(RequestRepository.getSystemConf(params(), null).await().isSuccess)
        assertEquals(listOf(url, dead), ApiClient.allHosts)
        assertFalse(ApiClient.exhausted)
    }

    @Test
    fun aReplyDecodesOnlyWithItsRequestsNValue() {
        TestServer.use()
        val data = MapUtils.toRequestData(params())
        val call = ApiClient.apiService.systemConf(
            data.nValue, "client-1", "", "", "", "1.0.0", "pkg", "2024-01-01", "0", "android", "dev", "1", "0", "0", data.body
        )
        val bytes = ApiClient.executeCall(call).bytes()
        assertEquals(200, Gson().fromJson(MapUtils.decryptResponse(data.nValue, bytes), SystemConf::class.java).code)
        val other = MapUtils.toRequestData(params()).nValue
        // runCatching covers both the decrypt and the JSON parse, so a failure at either step
        // passes.
        assertTrue(runCatching { Gson().fromJson(MapUtils.decryptResponse(other, bytes), SystemConf::class.java) }.isFailure)
    }
}
