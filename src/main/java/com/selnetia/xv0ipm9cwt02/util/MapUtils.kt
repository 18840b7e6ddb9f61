/*
 * Builds the base request parameters, turns a parameter map into a RequestData body, reverses that
 * encoding for replies, and wraps a suspend call into LiveData with a loading indicator.
 * toRequestData draws a fresh nValue on every call, so two requests with the same map produce
 * different bodies. fetchLiveData turns every outcome into a Result, so screens only handle
 * success or failure.
 */
package com.selnetia.xv0ipm9cwt02.util

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.selnetia.cube.exception.BusinessException
import com.selnetia.cube.exception.ClientException
import com.selnetia.xv0ipm9cwt02.model.RequestData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.AppHelper
import unnamed.AuthInfo
import java.util.Base64
import kotlin.random.Random

/**
 * Request parameters and the request/response encoding: the JSON text XOR the nValue's bytes
 * (repeated), in Base64. A reply decodes only with the nValue its request was sent with.
 */
object MapUtils {

    /**
     * Every request starts from these two keys; callers add their own keys to the returned mutable
     * map.
     */
    fun createParams(context: Context): MutableMap<String, String> = mutableMapOf(
        "version" to AppHelper.getAppVersionName(context),
        "platform" to "android"
    )

    fun toRequestData(params: Map<String, Any?>): RequestData {
        // Sixteen independent picks from AppHelper.ALPHABET_CHARS, so repeated characters are
        // allowed.
        val nValue = (1..16).map { AppHelper.ALPHABET_CHARS[Random.nextInt(AppHelper.ALPHABET_CHARS.length)] }
            .joinToString("")
        // Gson writes the map, toByteArray uses UTF-8, the XOR keeps the length, and Base64 gives
        // 4 chars per 3 bytes: a 30-byte JSON becomes a 40-byte body.
        val encoded = Base64.getEncoder().encode(xor(Gson().toJson(params).toByteArray(), nValue))
        // The body is the Base64 text as raw bytes, returned together with the key it was made
        // with.
        return RequestData(nValue, encoded.toRequestBody("application/octet-stream".toMediaType()))
    }

    /**
     * Steps run in reverse of toRequestData: Base64 decode first, then the XOR with the same
     * nValue, then bytes to text.
     */
    fun decryptResponse(nValue: String, bytes: ByteArray): String =
        String(xor(Base64.getDecoder().decode(bytes), nValue))

    private fun xor(bytes: ByteArray, nValue: String): ByteArray {
        val key = nValue.toByteArray()
        // XOR is its own inverse, so one function serves both directions; the key repeats, so with
        // a 16-byte key byte 17 uses key[1] (17 % 16 = 1).
        return ByteArray(bytes.size) { (bytes[it].toInt() xor key[it % key.size].toInt()).toByte() }
    }

    /**
     * Runs the block on the dispatcher while observed; a thrown exception becomes a failure. An owner
     * shows its loading indicator until the result is in.
     */
    fun <T> fetchLiveData(
        dispatcher: CoroutineDispatcher,
        owner: AuthInfo?,
        block: suspend () -> Result<T>
    ): LiveData<Result<T>> = liveData(dispatcher) {
        // Loading is shown on Main because the block runs on the given dispatcher and view calls
        // need the main thread.
        owner?.let { withContext(Dispatchers.Main) { it.showLoading() } }
        val result = try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so liveData can stop the block when it is no longer
            // observed, instead of emitting a failure.
            throw e
        } catch (e: Throwable) {
            // Anything but the server's own answer is a client error (no host, a bad reply).
            Result.failure(if (e is BusinessException) e else ClientException(e.message))
        }
        // Runs after success or a caught failure and before emit, so the indicator is gone when
        // observers see the result.
        owner?.let { withContext(Dispatchers.Main) { it.hideLoading() } }
        emit(result)
    }
}
