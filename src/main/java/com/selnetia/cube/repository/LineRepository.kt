/*
 * Fetches line, member and node data from the remote API as Result values. Each of the three
 * suspend methods follows the same path: it logs the request map and converts it with
 * MapUtils.toRequestData. It then sends the result through ApiClient with values from
 * MmkvDataManager, AppHelper and AppSession, decrypts the raw bytes using the same nValue, and
 * parses the JSON with Gson. Finally it maps the response code to success or one of two
 * exceptions. No state is kept between calls, and every argument value is read again on each
 * request.
 */
package com.selnetia.cube.repository

import com.google.gson.Gson
import com.selnetia.cube.exception.BusinessException
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.model.MemberInfo
import com.selnetia.xv0ipm9cwt02.model.NodeInfo
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.AppSession
import unnamed.DateUtils

/**
 * Holds no fields, so any instance behaves the same as another.
 */
class LineRepository {
    /**
     * Returns success only when the parsed code is 200. Exceptions thrown by executeCall,
     * decryption or Gson are not caught here, so they reach the caller instead of becoming a
     * failed Result.
     */
    suspend fun getLineInfo(parameters: Map<String, String>): Result<LineInfo> {
        AppLogger.debug("getLineInfo request :$parameters")
        // toRequestData yields both nValue and body, and this one param object feeds both the
        // request and the decryption below.
        val param = MapUtils.toRequestData(parameters)
        // Each !! throws NullPointerException if the stored value is unset. clientId, shareCode,
        // recommendCode, userToken, installTime and selectedNodeId must therefore be populated
        // before any call. The timestamp is taken per call, so a repeated request sends a new
        // value.
        val rsp = ApiClient.executeCall(
            ApiClient.apiService.getLineInfo(
                param.nValue,
                MmkvDataManager.clientId!!,
                MmkvDataManager.shareCode!!,
                MmkvDataManager.recommendCode!!,
                MmkvDataManager.userToken!!,
                AppHelper.getAppVersionName(AppSession.context),
                AppSession.context.packageName,
                DateUtils.formatDate(MmkvDataManager.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppHelper.getDeviceInfo(),
                "1",
                MmkvDataManager.routeMode.toString(),
                MmkvDataManager.selectedNodeId!!.toString(),
                param.body
            )
        )
        // Decryption is given the same param.nValue that was sent with this request.
        val responseString = MapUtils.decryptResponse(param.nValue, rsp.bytes())
        AppLogger.debug("getLineInfo response :$responseString")
        val lineInfo = Gson().fromJson(responseString, LineInfo::class.java)
        if (lineInfo.code == 200) {
            return Result.success(lineInfo)
        } else {
            AppLogger.error("response code: ${lineInfo.code} message: ${lineInfo.message}")
            // For example, code 6666 returns Result.failure(BusinessKickedException(message)),
            // while code 500 returns a plain BusinessException. Callers can tell the two cases
            // apart by exception type.
            if (lineInfo.code == 6666) return Result.failure(BusinessKickedException(lineInfo.message))
            else return Result.failure(BusinessException(lineInfo.message))
        }
    }

    /**
     * Same request, decryption and code mapping as getLineInfo, parsed into MemberInfo instead.
     */
    suspend fun getMemberInfo(parameters: Map<String, String>): Result<MemberInfo> {
        AppLogger.debug("getMemberInfo request :$parameters")
        val param = MapUtils.toRequestData(parameters)
        val rsp = ApiClient.executeCall(
            ApiClient.apiService.getMemberInfo(
                param.nValue,
                MmkvDataManager.clientId!!,
                MmkvDataManager.shareCode!!,
                MmkvDataManager.recommendCode!!,
                MmkvDataManager.userToken!!,
                AppHelper.getAppVersionName(AppSession.context),
                AppSession.context.packageName,
                DateUtils.formatDate(MmkvDataManager.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppHelper.getDeviceInfo(),
                "1",
                MmkvDataManager.routeMode.toString(),
                MmkvDataManager.selectedNodeId!!.toString(),
                param.body
            )
        )
        val responseString = MapUtils.decryptResponse(param.nValue, rsp.bytes())
        AppLogger.debug("getMemberInfo response :$responseString")
        val memberInfo = Gson().fromJson(responseString, MemberInfo::class.java)
        if (memberInfo.code == 200) {
            return Result.success(memberInfo)
        } else {
            AppLogger.error("response code: ${memberInfo.code} message: ${memberInfo.message}")
            if (memberInfo.code == 6666) return Result.failure(BusinessKickedException(memberInfo.message))
            else return Result.failure(BusinessException(memberInfo.message))
        }
    }

    /**
     * Same flow as the other two methods, but its service call takes one more argument. A literal
     * "0" sits between "1" and the route mode, so the argument order here differs from the other
     * two calls.
     */
    suspend fun getNodeInfo(parameters: Map<String, String>): Result<NodeInfo> {
        AppLogger.debug("getNodeInfo request :$parameters")
        val param = MapUtils.toRequestData(parameters)
        val rsp = ApiClient.executeCall(
            ApiClient.apiService.getNodeInfo(
                param.nValue,
                MmkvDataManager.clientId!!,
                MmkvDataManager.shareCode!!,
                MmkvDataManager.recommendCode!!,
                MmkvDataManager.userToken!!,
                AppHelper.getAppVersionName(AppSession.context),
                AppSession.context.packageName,
                DateUtils.formatDate(MmkvDataManager.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppHelper.getDeviceInfo(),
                "1",
                "0",
                MmkvDataManager.routeMode.toString(),
                MmkvDataManager.selectedNodeId!!.toString(),
                param.body
            )
        )
        val responseString = MapUtils.decryptResponse(param.nValue, rsp.bytes())
        AppLogger.debug("getNodeInfo response :$responseString")
        val nodeInfo = Gson().fromJson(responseString, NodeInfo::class.java)
        if (nodeInfo.code == 200) {
            return Result.success(nodeInfo)
        } else {
            AppLogger.error("response code: ${nodeInfo.code} message: ${nodeInfo.message}")
            // Same split as above: 6666 yields BusinessKickedException, and any other non-200 code
            // yields BusinessException.
            if (nodeInfo.code == 6666) return Result.failure(BusinessKickedException(nodeInfo.message))
            else return Result.failure(BusinessException(nodeInfo.message))
        }
    }
}
