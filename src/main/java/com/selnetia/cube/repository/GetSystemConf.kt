/*
 * Fetches the system configuration, decrypts and parses it, and on code 200 stores how far the
 * device clock is from the server timestamp. The request is built like the other repository calls:
 * MapUtils.toRequestData yields an nValue and body, the stored header values are force-unwrapped,
 * and the same nValue decrypts the response bytes. Failures are split by code, so callers can tell
 * code 6666 apart from other business errors by its exception type.
 */
package com.selnetia.cube.repository

import com.google.gson.Gson
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.exception.BusinessException
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlin.math.abs

import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.ApplicationHolder

suspend fun getSystemConf(parameters: Map<String, String>): Result<SystemConf> {
    AppLogger.debug("getSystemConf request :$parameters")
    val requestData = MapUtils.toRequestData(parameters)
    val response = ApiClient.executeCall(
        ApiClient.apiService.systemConf(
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
    val decryptString = MapUtils.decryptResponse(requestData.nValue, response.bytes())
    AppLogger.debug("getSystemConf response :$decryptString")
    val base = Gson().fromJson(decryptString, SystemConf::class.java)
    return if (base.code == 200) {
        //success
        val localTimestamp = System.currentTimeMillis() / 1000
        val remoteTimestamp = base.result.connect.timestamp
        // abs drops the sign, so the stored gap says how far apart the clocks are but not which
        // one is ahead: local 1000 with remote 1012, and local 1012 with remote 1000, both store
        // 12.
        val timeDif = abs(localTimestamp - remoteTimestamp)

        // Store the clock offset between device and server, in seconds
        val defaultStore = MmkvDataManager.getSettingsStorage()
        // With the safe call, a null storage means no gap is saved, but the call still returns
        // success.
        defaultStore?.encode("TIME_GAP", timeDif)
        Result.success(base)
    } else {
        AppLogger.error("response code: ${base.code} message: ${base.message}")
        // Only code 6666 becomes BusinessKickedException; callers can catch that type separately
        // from ordinary business failures.
        if (base.code == 6666) {
            Result.failure(
                BusinessKickedException(base.message)
            )
        } else {
            // Every other non-200 code, including unknown ones, ends up here as a plain
            // BusinessException with the server message.
            Result.failure(
                BusinessException(base.message)
            )
        }
    }
}
