/*
 * Sends a Retrofit call's request itself, cutting its path and query from BASE_URL and rebuilding
 * them on the head of allHosts for each attempt. allHosts is guarded by synchronizing on the list
 * itself. exhausted is volatile so other threads see it once it is set.
 */
package com.selnetia.cube.network

import com.selnetia.app.storage.MmkvDataManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * The API client. Calls go to the first of allHosts: the stored hosts (settings "android_domain",
 * "||"-joined, read when the client starts), then the built-in defaults. A host that fails to
 * connect moves to the end and the call tries the next; when none answers, exhausted is set.
 */
object ApiClient {
    class Host(val baseUrl: String)

    private const val BASE_URL = "https://api.selnetia-cube.example/"

    val storedHosts: MutableList<String> = MmkvDataManager.getSettingsStorage().decodeString("android_domain")
        .orEmpty().split("||").filter { it.isNotBlank() }.toMutableList()
    var usingStoredHosts = storedHosts.isNotEmpty()
    val allHosts: MutableList<String> =
        (storedHosts + listOf(BASE_URL, "https://api2.selnetia-cube.example/")).toMutableList()
    val hostQueue: MutableList<String> = mutableListOf()

    @Volatile
    var exhausted = false

    private val okHttpClient = OkHttpClient.Builder().build()

    /**
     * Retrofit only builds requests here; executeCall sends each one itself on the current host.
     */
    val apiService: ApiService = Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient).build()
        .create(ApiService::class.java)

    fun currentHost() = Host(synchronized(allHosts) { allHosts.first() })

    /** Runs the call on the current host, moving on while hosts fail to connect; non-2xx throws. */
    fun executeCall(call: Call<ResponseBody>): ResponseBody {
        val request = call.request()
        val path = request.url.toString().removePrefix(BASE_URL)
        var failure = IOException("no API host")
        // The count is taken once, so each host gets at most one attempt per call.
        repeat(synchronized(allHosts) { allHosts.size }) {
            val host = currentHost().baseUrl
            val response = try {
                okHttpClient.newCall(request.newBuilder().url(host.toHttpUrl().resolve(path)!!).build()).execute()
            } catch (e: IOException) {
                failure = e
                // Rotates only if no other thread has already moved this host, so concurrent
                // failures do not skip a host.
                synchronized(allHosts) { if (allHosts.first() == host) allHosts.add(allHosts.removeAt(0)) }
                return@repeat
            }
            // A non-2xx reply throws at once and leaves the host order unchanged.
            if (!response.isSuccessful) throw HttpException(Response.error<Any>(response.body!!, response))
            return response.body!!
        }
        exhausted = true
        throw failure
    }
}
