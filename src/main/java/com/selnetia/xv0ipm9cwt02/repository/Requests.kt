package com.selnetia.xv0ipm9cwt02.repository

import com.google.gson.Gson
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.exception.BusinessException
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.cube.network.ApiClient
import com.selnetia.cube.network.ApiService
import com.selnetia.cube.repository.LineRepository
import com.selnetia.cube.repository.doDailyReward
import com.selnetia.cube.repository.getSystemConf
import com.selnetia.xv0ipm9cwt02.model.LoginInfo
import com.selnetia.xv0ipm9cwt02.model.NoResult
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.ApplicationHolder

/** The request bodies the RequestRepository LiveData calls hand on to. */
suspend fun SystemConfRequest(parameters: Map<String, String>) = getSystemConf(parameters)
suspend fun DailyRewardRequest(parameters: Map<String, String>) = doDailyReward(parameters)
suspend fun LineInfoRequest(parameters: Map<String, String>) = LineRepository().getLineInfo(parameters)
suspend fun MemberInfoRequest(parameters: Map<String, String>) = LineRepository().getMemberInfo(parameters)
suspend fun NodeInfoRequest(parameters: Map<String, String>) = LineRepository().getNodeInfo(parameters)

suspend fun LoginRequest(parameters: Map<String, String>) = callApi(parameters, LoginInfo::class.java, ApiService::login)
suspend fun SignupRequest(parameters: Map<String, String>) = callApi(parameters, LoginInfo::class.java, ApiService::signup)
suspend fun DeleteAccountRequest(parameters: Map<String, String>) =
    callApi(parameters, NoResult::class.java, ApiService::deleteAccount)
suspend fun SendOtpRequest(parameters: Map<String, String>) = callApi(parameters, NoResult::class.java, ApiService::sendOtp)
suspend fun SendEmailOtpRequest(parameters: Map<String, String>) =
    callApi(parameters, NoResult::class.java, ApiService::sendEmailOtp)
suspend fun VerifyEmailOtpRequest(parameters: Map<String, String>) =
    callApi(parameters, NoResult::class.java, ApiService::verifyEmailOtp)

private typealias ApiMethod = ApiService.(
    String, String, String, String, String, String, String, String, String, String, String, String, String, String,
    RequestBody
) -> Call<ResponseBody>

/** Same steps as LineRepository's calls: encode, send with the client headers, decode, check the code. */
private fun <T> callApi(parameters: Map<String, String>, type: Class<T>, method: ApiMethod): Result<T> {
    AppLogger.debug("request :${parameters.keys}")
    val data = MapUtils.toRequestData(parameters)
    val context = ApplicationHolder.context
    val response = ApiClient.executeCall(
        ApiClient.apiService.method(
            data.nValue,
            MmkvDataManager.getClientId()!!,
            MmkvDataManager.getShareCode()!!,
            MmkvDataManager.getRecommendCode()!!,
            MmkvDataManager.getUserToken()!!,
            AppHelper.getAppVersionName(context),
            context.packageName,
            AppSession.formatDate(MmkvDataManager.getInstallTime()!!),
            System.currentTimeMillis().toString(),
            "android",
            AppHelper.getDeviceInfo(),
            "1",
            MmkvDataManager.getRouteMode().toString(),
            MmkvDataManager.getSelectedNodeId()!!.toString(),
            data.body
        )
    )
    val json = MapUtils.decryptResponse(data.nValue, response.bytes())
    val status = Gson().fromJson(json, NoResult::class.java)
    return when (status.code) {
        200 -> Result.success(Gson().fromJson(json, type))
        6666 -> Result.failure(BusinessKickedException(status.message))
        else -> {
            AppLogger.error("response code: ${status.code} message: ${status.message}")
            Result.failure(BusinessException(status.message))
        }
    }
}
