/*
 * Holds the line screen's network state. Each request LiveData carries a parameter map and an
 * encryption flag. switchMap turns each new request into a fresh repository call, passing authInfo
 * only when the flag is true, and the data runs only while observed. nodeStatusCheck separately
 * probes a URL on an IO thread and publishes the result, tagged with its task id, through
 * nodeStatus.
 */
package com.selnetia.app.ui.line

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.selnetia.xv0ipm9cwt02.repository.RequestRepository
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import java.io.IOException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.ApplicationHolder
import unnamed.AppLogger
import unnamed.AuthInfo

class LineNodeViewModel(
    val authInfo: AuthInfo?,
) : ViewModel() {
    val _nodeInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val nodeInfoData = _nodeInfoRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.getNodeInfo(params, if (isEncrypted) authInfo else null)
    }

    val _lineInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val lineInfoData = _lineInfoRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.getLineInfo(params, if (isEncrypted) authInfo else null)
    }

    val _memberInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val memberInfoData = _memberInfoRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.getMemberInfo(params, if (isEncrypted) authInfo else null)
    }

    fun loadNodeInfo(lineId: String, isEncrypted: Boolean) {
        val paramMap = MapUtils.createParams(ApplicationHolder.context)
        paramMap["line_id"] = lineId
        // postValue works off the main thread; if several posts arrive before the main thread
        // runs, only the last is kept.
        _nodeInfoRequest.postValue(Pair(paramMap, isEncrypted))
    }

    fun loadLineInfo(showLoading: Boolean) {
        val paramMap = MapUtils.createParams(ApplicationHolder.context)
        // showLoading fills the encryption slot, so true here also sends authInfo.
        _lineInfoRequest.postValue(Pair(paramMap, showLoading))
    }

    /**
     * First is the online verdict, second the task id it answers, so observers can match it to
     * their request.
     */
    val nodeStatus = MutableLiveData<Pair<Boolean, Long>>()

    var lastTaskId: Long? = null
    var statusJob: Job? = null

    fun nodeStatusCheck(taskId: Long, url: String) {
        AppLogger.debug("nodeStatusCheck lastTaskId: $lastTaskId taskId: $taskId")
        // A repeat of the current id is ignored: checks 5, 5, 6 start two probes, and 6 cancels
        // the probe for 5.
        if (lastTaskId == null || lastTaskId != taskId) {
            lastTaskId = taskId
            statusJob?.cancel()
            statusJob = viewModelScope.launch {
                try {
                    val result = fetch(url)
                    // Only a body that is exactly "OK" counts as online; "ok" or an empty body is
                    // offline.
                    val isOnline = result == "OK"
                    nodeStatus.value = Pair(isOnline, taskId)
                } catch (e: SocketException) {
                    // a socket error still counts as reachable
                    nodeStatus.value = Pair(true, taskId)
                    e.printStackTrace()
                } catch (e: CancellationException) {
                    // a newer check replaced this one: it reports nothing
                    throw e
                } catch (e: Exception) {
                    // Also catches the IOException thrown for a non-success status, which is
                    // reported as offline.
                    nodeStatus.value = Pair(false, taskId)
                    e.printStackTrace()
                }
            }
        }
    }

    private suspend fun fetch(url: String): String = withContext(Dispatchers.IO) {
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("nodeStatusCheck Unexpected code: ${response.code}")
        }
        // string() reads and closes the body; a missing body gives an empty string.
        response.body?.string() ?: ""
    }

    fun emitNodeStatus() {
        nodeStatus.value = Pair(true, System.currentTimeMillis())
    }

    fun refreshMemberInfo() {
        val paramMap = MapUtils.createParams(ApplicationHolder.context)
        // Unlike the other loaders this uses setValue, so it must run on the main thread.
        _memberInfoRequest.value = Pair(paramMap, true)
    }

    /**
     * Read and write time out after six seconds; the connect timeout keeps OkHttp's default.
     */
    val httpClient = OkHttpClient.Builder().apply {
        readTimeout(6L, TimeUnit.SECONDS)
        writeTimeout(6L, TimeUnit.SECONDS)
    }.build()

    /** Builds the model for a screen that is no AuthInfo (the application): its requests have no owner. */
    class Factory(private val application: Application) : ViewModelProvider.Factory {
        // An application that is not an AuthInfo yields null, so encrypted requests carry no auth.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LineNodeViewModel(application as? AuthInfo) as T
    }
}
