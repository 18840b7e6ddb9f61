/*
 * Exposes one call per backend operation, each returning whatever MapUtils.fetchLiveData builds
 * from the IO dispatcher, the caller's AuthInfo and a block producing the result. Most blocks only
 * construct a request object from the parameter map; getProductInfo alone performs its call
 * inline. There, the parameters become request data whose nValue is both sent with the call and
 * used to read the reply, while values stored through MmkvDataManager fill the remaining fields.
 */
package com.selnetia.xv0ipm9cwt02.repository

import com.google.gson.Gson
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.network.ApiClient
import com.selnetia.cube.exception.BusinessException
import com.selnetia.xv0ipm9cwt02.model.ProductInfo
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.Dispatchers
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.ApplicationHolder
import unnamed.AppSession
import unnamed.AuthInfo

object RequestRepository {

    /**
     * Work runs on Dispatchers.IO, so the block may block on network access; owner is passed
     * through unchanged.
     */
    fun getSystemConf(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { SystemConfRequest(parameters) }

    fun getProductInfo(parameters: Map<String, String>, owner: AuthInfo?) =
        MapUtils.fetchLiveData(Dispatchers.IO, owner) {
            AppLogger.debug("getProductInfo request :" + parameters)
            val requestData = MapUtils.toRequestData(parameters)
            // shareKey is sent with the request and reused below to read the reply, so both uses
            // must take this one value.
            val shareKey = requestData.nValue
            // Each !! throws NullPointerException if that value is missing from storage, ending
            // the block before any call is made; the timestamp is taken at call time in
            // milliseconds.
            val response = ApiClient.executeCall(
                ApiClient.apiService.getProductInfo(
                    shareKey,
                    MmkvDataManager.getClientId()!!,
                    MmkvDataManager.getShareCode()!!,
                    MmkvDataManager.getRecommendCode()!!,
                    MmkvDataManager.getUserToken()!!,
                    AppHelper.getAppVersionName(ApplicationHolder.context),
                    ApplicationHolder.context.packageName,
                    AppSession.formatDate(MmkvDataManager.getInstallTime()!!),
                    System.currentTimeMillis().toString(),
                    "android",
                    AppHelper.getDeviceInfo(),
                    "1",
                    MmkvDataManager.getRouteMode().toString(),
                    MmkvDataManager.getSelectedNodeId()!!.toString(),
                    requestData.body
                )
            )

            // The raw response bytes are read once here and turned into text with the same
            // shareKey.
            val decryptData = MapUtils.decryptResponse(shareKey, response.bytes())
            AppLogger.debug("getProductInfo response :" + decryptData)
            val result = Gson().fromJson(decryptData, ProductInfo::class.java)
            // Only code 200 counts as success; any other code is logged and returned as a failure
            // carrying the server message, so code 401 gives
            // Result.failure(BusinessException(message)).
            if (result.code == 200) {
                Result.success(result)
            } else {
                AppLogger.error("response code: " + result.code + " message: " + result.message)
                Result.failure(BusinessException(result.message))
            }
        }

    fun doLogin(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { LoginRequest(parameters) }

    fun doSignup(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { SignupRequest(parameters) }

    fun getMemberInfo(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { MemberInfoRequest(parameters) }

    fun getLineInfo(parameters: Map<String, String>, owner: AuthInfo?) =
        MapUtils.fetchLiveData(Dispatchers.IO, owner) { LineInfoRequest(parameters) }

    fun getNodeInfo(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { NodeInfoRequest(parameters) }

    fun doDailyReward(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { DailyRewardRequest(parameters) }

    fun doDeleteAccount(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { DeleteAccountRequest(parameters) }

    fun doSendOtp(parameters: Map<String, String>, owner: AuthInfo?) = MapUtils.fetchLiveData(
        Dispatchers.IO,
        owner
    ) { SendOtpRequest(parameters) }

    fun doSendEmailOtp(parameters: Map<String, String>, owner: AuthInfo?) =
        MapUtils.fetchLiveData(Dispatchers.IO, owner) { SendEmailOtpRequest(parameters) }

    fun doVerifyEmailOtp(parameters: Map<String, String>, owner: AuthInfo?) =
        MapUtils.fetchLiveData(Dispatchers.IO, owner) { VerifyEmailOtpRequest(parameters) }
}
