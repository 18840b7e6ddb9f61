package com.selnetia.xv0ipm9cwt02.repository

import com.selnetia.cube.network.ApiClient
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import unnamed.AuthInfo
import unnamed.StringUtil

object MenuRepository {

    /**
     * Set once when the object is first used, from the host current at that moment; a later host
     * change does not update it.
     */
    val uploadLogUrl: String

    init {
        val currentHost = ApiClient.currentHost()
        uploadLogUrl = StringUtil.join(
            StringBuilder(),
            currentHost.baseUrl,
            "entity/uploadLog"
        )
    }

    /**
     * Built on first access only.
     */
    val okHttpClient by lazy { MenuRepositoryOkHttpClient.instance() }

    fun doChangePwd(
        parameters: Map<String, String>,
        owner: AuthInfo
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ChangePwdRequest(parameters) }

    fun doResetPwd(
        parameters: Map<String, String>,
        owner: AuthInfo
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ResetPwdRequest(parameters) }

    fun getShareInfo(
        parameters: Map<String, String>,
        owner: AuthInfo
    ) = MapUtils.fetchLiveData(Dispatchers.IO, owner) { ShareInfoRequest(parameters) }

    // for upload logs /////////////////////////////////////////////////////////////////////////////////////////////

    suspend fun uploadLog(file: File, params: Map<String, String>) = withContext(Dispatchers.IO) {
        // The upload runs on Dispatchers.IO, so reading the file never blocks the caller's thread.
        UploadLogRequest(file, params)
    }

}
