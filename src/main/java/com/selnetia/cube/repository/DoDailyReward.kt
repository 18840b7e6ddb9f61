/*
 * Requests the daily reward, decrypts and parses the reply, and on code 200 saves the granted
 * interval for today and may push a stored local end time forward. The parameters are turned into
 * an nValue and a body by MapUtils.toRequestData; the same nValue goes out with the call and is
 * later used to decrypt the response bytes. Every stored header value is force-unwrapped, so a
 * missing client id, share code, recommend code, token, install time or selected node throws
 * NullPointerException instead of returning a failed Result.
 */
package com.selnetia.cube.repository

import com.google.gson.Gson
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.exception.BusinessException
import com.selnetia.xv0ipm9cwt02.model.DailyReward
import com.selnetia.xv0ipm9cwt02.util.MapUtils

import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.ApplicationHolder

suspend fun doDailyReward(parameters: Map<String, String>): Result<DailyReward> {
    AppLogger.debug("doDailyReward request :$parameters")
    val requestData = MapUtils.toRequestData(parameters)
    val response = ApiClient.executeCall(
        ApiClient.apiService.dailyReward(
                nValue = requestData.nValue,
                clientId = MmkvDataManager.getClientId()!!,
                shareCode = MmkvDataManager.getShareCode()!!,
                recommendCode = MmkvDataManager.getRecommendCode()!!,
                xtr = MmkvDataManager.getUserToken()!!,
                xapp = AppHelper.getAppVersionName(ApplicationHolder.context()),
                xctry = ApplicationHolder.context().packageName,
                xchan = AppSession.formatTime(MmkvDataManager.getInstallTime()!!),
                xclid = System.currentTimeMillis().toString(),
                xpkd = "android",
                xclt = AppHelper.getDeviceInfo(),
                xtyp = "1",
                xmde = MmkvDataManager.getRouteMode().toString(),
                xclv = MmkvDataManager.getSelectedNodeId()!!.toString(),
                body = requestData.body,
        )
    )
    // decryptResponse takes the nValue from this same requestData along with the raw bytes, so the
    // request and its decryption must share one requestData.
    val decryptString = MapUtils.decryptResponse(requestData.nValue, response.bytes())
    AppLogger.debug("doDailyReward response :$decryptString")
    val base = Gson().fromJson(decryptString, DailyReward::class.java)
    return if (base.code == 200) {
        //success
        val secureStorage = MmkvDataManager.secureStore
        val rewardInterval = base.result.interval

        // The key is built from today's key, so each day keeps its own entry and a second success
        // on the same day overwrites it.
        secureStorage.putLong(
            "REWARD_TIME_OF_" + AppSession.todayKey(),
            rewardInterval
        )
        // The end time grows only when a reward is in progress for today and the user is below
        // member level; for example an end time of 1000 and an interval of 600 store 1600.
        if (AppHelper.isRewardInProgress(AppSession.todayKey().toString()) && !AppHelper.isMemberOrAbove()) {
            secureStorage.putLong(
                "LOCAL_END_TIME",
                MmkvDataManager.getLocalEndTime() + rewardInterval
            )
        }
        Result.success(base)
    } else {
        // On any non-200 code nothing is written to storage and the server message is carried in
        // the BusinessException.
        AppLogger.error("response code: ${base.code} message: ${base.message}")
        Result.failure(
            BusinessException(base.message)
        )
    }
}
