package com.selnetia.xv0ipm9cwt02.ui.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import com.selnetia.xv0ipm9cwt02.repository.RequestRepository
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.ApplicationHolder
import unnamed.AuthInfo

/**
 * The home screen's requests. Posting Pair(params, flag) on lineServersRequest asks for the system
 * configuration (noticeList); onDialogConfirm claims the daily reward (statsUpdate). The flag
 * selects whether authInfo is passed: false passes null.
 */
class HomeViewModel(val authInfo: AuthInfo?) : ViewModel() {
    val lineServersRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val noticeList = lineServersRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.getSystemConf(params, if (isEncrypted) authInfo else null)
    }

    val dailyRewardRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val statsUpdate = dailyRewardRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.doDailyReward(params, if (isEncrypted) authInfo else null)
    }

    fun onDialogConfirm() {
        dailyRewardRequest.value = Pair(MapUtils.createParams(ApplicationHolder.context), true)
    }

    /** HomeActivity's view models are made for the application, so its requests belong to no screen. */
    class Factory(application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(null) as T
    }
}
