/*
 * Sends password change, password reset and share info requests to the API, and uploads log files.
 * Each of the three API calls has a public entry that passes a suspend request function to
 * MapUtils.fetchLiveData on Dispatchers.IO with the caller's owner. Each request function builds
 * request data from the parameters, sends it with header values read from MmkvDataManager and the
 * app, decrypts the reply with the same nValue, and parses it with Gson. A reply counts as success
 * only when its code is 200. Log upload skips ApiClient and sends a multipart POST through its own
 * OkHttp client to a URL fixed at object initialization.
 */
package com.selnetia.xv0ipm9cwt02.repository

import com.google.gson.Gson
import com.selnetia.cube.exception.BusinessException
import com.selnetia.xv0ipm9cwt02.model.NoResult
import com.selnetia.xv0ipm9cwt02.model.ShareInfo
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.ApplicationHolder
import unnamed.AuthInfo
import unnamed.DateUtil
import unnamed.FileOrBytesRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

object MenuRepository {

    /**
     * Assigned once in init, so a host that ApiClient switches to later is not reflected in
     * uploads.
     */
    val uploadLogUrl: String

    init {
        val currentHost = ApiClient.currentHost()
        uploadLogUrl = currentHost.baseUrl + "entity/uploadLog"
    }

    /**
     * Built on the first upload and reused afterwards. Connect, read and write timeouts are each
     * 60 seconds, and it is used only for log upload.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * This entry and the two below differ only in the request function they pass and in its result
     * type.
     */
    fun doChangePwd(
        parameters: Map<String, Any>,
        owner: AuthInfo?
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ChangePwdRequest(parameters) }

    fun doResetPwd(
        parameters: Map<String, Any>,
        owner: AuthInfo?
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ResetPwdRequest(parameters) }

    fun getShareInfo(
        parameters: Map<String, Any>,
        owner: AuthInfo?
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ShareInfoRequest(parameters) }

    /**
     * runCatching turns every failure into a failed Result instead of throwing. That covers a
     * missing stored value hitting a !!, a network error, and the BusinessException raised for a
     * non-200 code.
     */
    suspend fun ChangePwdRequest(parameters: Map<String, Any>) =
        runCatching {

            // Only the keys are logged, the values carry the passwords
            AppLogger.debug("doChangePwd request :${parameters.keys}")

            // The nValue produced here goes into the request and is also the key for decrypting
            // the reply, so both steps must use this same data object.
            val data = MapUtils.toRequestData(parameters)

            // 发送请求
            val response = ApiClient.executeCall(
                ApiClient.apiService.changePwd(
                    nValue = data.nValue,
                    clientId = MmkvDataManager.getClientId()!!,
                    shareCode = MmkvDataManager.getShareCode()!!,
                    recommendCode = MmkvDataManager.getRecommendCode()!!,
                    authToken = MmkvDataManager.getUserToken()!!,
                    appVersionName = AppHelper.getAppVersionName(ApplicationHolder.getApplication()),
                    pkgName = ApplicationHolder.getApplication().packageName,
                    packageDate = DateUtil.getAppInstallDate(MmkvDataManager.getInstallTime()!!),
                    timestamp = System.currentTimeMillis().toString(),
                    osType = "android",
                    deviceInfo = AppHelper.getDeviceInfo(),
                    language = "1",
                    routingMode = MmkvDataManager.getRouteMode().toString(),
                    nodeId = MmkvDataManager.getSelectedNodeId()!!.toString(),
                    body = data.body
                )
            )

            // 处理响应，这里直接使用 Gson 反序列化
            val bytes = response.bytes()
            val responseJson = MapUtils.decryptResponse(data.nValue, bytes)
            AppLogger.debug("doChangePwd response :$responseJson")

            // Gson is created per call. The parsed NoResult becomes the Result's value only when
            // code is 200.
            val resp = Gson().fromJson(responseJson, NoResult::class.java)
            if (resp.code == 200) {
                resp
            } else {
                // The server message is logged and then carried in the BusinessException, which
                // runCatching stores as the failure.
                AppLogger.error("response code: ${resp.code} message: ${resp.message}")
                throw BusinessException(resp.message)
            }
        }

    /**
     * Same steps as ChangePwdRequest, but sent to the resetPwd endpoint. Only the parameter keys
     * are logged here as well.
     */
    suspend fun ResetPwdRequest(parameters: Map<String, Any>) =
        runCatching {

            // Only the keys are logged, the values carry the passwords
            AppLogger.debug("doResetPwd request :${parameters.keys}")

            val data = MapUtils.toRequestData(parameters)

            // 发送请求
            val response = ApiClient.executeCall(
                ApiClient.apiService.resetPwd(
                    nValue = data.nValue,
                    clientId = MmkvDataManager.getClientId()!!,
                    shareCode = MmkvDataManager.getShareCode()!!,
                    recommendCode = MmkvDataManager.getRecommendCode()!!,
                    authToken = MmkvDataManager.getUserToken()!!,
                    appVersionName = AppHelper.getAppVersionName(ApplicationHolder.getApplication()),
                    pkgName = ApplicationHolder.getApplication().packageName,
                    packageDate = DateUtil.getAppInstallDate(MmkvDataManager.getInstallTime()!!),
                    timestamp = System.currentTimeMillis().toString(),
                    osType = "android",
                    deviceInfo = AppHelper.getDeviceInfo(),
                    language = "1",
                    routingMode = MmkvDataManager.getRouteMode().toString(),
                    nodeId = MmkvDataManager.getSelectedNodeId()!!.toString(),
                    body = data.body
                )
            )

            val bytes = response.bytes()
            val responseJson = MapUtils.decryptResponse(data.nValue, bytes)
            AppLogger.debug("doResetPwd response :$responseJson")

            val resp = Gson().fromJson(responseJson, NoResult::class.java)
            if (resp.code == 200) {
                resp
            } else {
                AppLogger.error("response code: ${resp.code} message: ${resp.message}")
                throw BusinessException(resp.message)
            }
        }

    /**
     * Same flow as the password calls, but the full parameter map is logged and the reply is
     * parsed as ShareInfo.
     */
    suspend fun ShareInfoRequest(parameters: Map<String, Any>) =
        runCatching {

            AppLogger.debug("getShareInfo request :$parameters")

            val data = MapUtils.toRequestData(parameters)

            // 发送请求
            val response = ApiClient.executeCall(
                ApiClient.apiService.getShareInfo(
                    nValue = data.nValue,
                    clientId = MmkvDataManager.getClientId()!!,
                    shareCode = MmkvDataManager.getShareCode()!!,
                    recommendCode = MmkvDataManager.getRecommendCode()!!,
                    authToken = MmkvDataManager.getUserToken()!!,
                    appVersionName = AppHelper.getAppVersionName(ApplicationHolder.getApplication()),
                    pkgName = ApplicationHolder.getApplication().packageName,
                    packageDate = DateUtil.getAppInstallDate(MmkvDataManager.getInstallTime()!!),
                    timestamp = System.currentTimeMillis().toString(),
                    osType = "android",
                    deviceInfo = AppHelper.getDeviceInfo(),
                    language = "1",
                    routingMode = MmkvDataManager.getRouteMode().toString(),
                    nodeId = MmkvDataManager.getSelectedNodeId()!!.toString(),
                    body = data.body
                )
            )

            val bytes = response.bytes()
            val responseJson = MapUtils.decryptResponse(data.nValue, bytes)
            AppLogger.debug("getShareInfo response :$responseJson")

            // The code check is the same as for NoResult, so a non-200 ShareInfo is never returned
            // as success.
            val resp = Gson().fromJson(responseJson, ShareInfo::class.java)
            if (resp.code == 200) {
                resp
            } else {
                AppLogger.error("response code: ${resp.code} message: ${resp.message}")
                throw BusinessException(resp.message)
            }
        }

    // for upload logs /////////////////////////////////////////////////////////////////////////////////////////////

    suspend fun uploadLog(file: File?, params: Map<String, String>) = withContext(Dispatchers.IO) {
        // A null file throws a NullPointerException here. This happens before UploadLogRequest
        // runs, so its catch block never logs it.
        UploadLogRequest(file!!, params)
    }

    suspend fun UploadLogRequest(file: File, params: Map<String, String>) = withContext(Dispatchers.IO) {
        try {

            // Only nValue is taken from the request data, and it is appended to the URL without
            // URL encoding.
            val data = MapUtils.toRequestData(params)

            val urlBuilder = StringBuilder(uploadLogUrl)
            // The same params go into both the query string and the form body. For example,
            // {"k":"a b"} gives uploadLogUrl?n=<nValue>&k=a+b, because URLEncoder turns the space
            // into a plus sign.
            urlBuilder.append("?n=${data.nValue}")
            params.forEach { (key, value) ->
                urlBuilder.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"))
            }

            val bodyBuilder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)

            // The file is sent under the form field name "file" with the file's own name and a
            // text/plain media type.
            bodyBuilder.addFormDataPart(
                "file", file.name, FileOrBytesRequestBody(
                    "text/plain".toMediaTypeOrNull(), file, 0
                )
            )

            params.forEach { (key, value) ->
                bodyBuilder.addFormDataPart(key, value)
            }

            val request = Request.Builder()
                .url(urlBuilder.toString())
                .post(bodyBuilder.build())
                .build()

            // execute() blocks the thread, which is why this runs inside
            // withContext(Dispatchers.IO).
            val response = okHttpClient.newCall(request).execute()

            // Both lines log objects through toString rather than reading the body text.
            AppLogger.debug("doUploadLog response body: ${response.body}")
            AppLogger.debug("doUploadLog responseJson :$response")

            // The code and message are read before close() releases the response. On success the
            // method returns the HTTP status message, not any body content.
            val code = response.code
            val msg = response.message
            response.close()
            if (code == 200) {
                msg
            } else {
                // Any status other than 200, including other 2xx codes, is reported as an
                // IOException containing the code and message.
                throw IOException("上传失败: $code,$msg")
            }

        } catch (e: Exception) {
            // The exception is logged and rethrown. Unlike the three API calls, upload failures
            // reach the caller as exceptions rather than as a Result.
            AppLogger.debug("doUploadLog failed: ${e.message}")
            throw e
        }
    }
}
