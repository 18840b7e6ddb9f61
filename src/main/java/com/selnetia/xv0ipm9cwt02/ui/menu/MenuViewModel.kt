/*
 * Exposes the menu's password change, password reset and share info requests as LiveData pairs:
 * posting a value to an input triggers a MenuRepository call, and the matching result LiveData
 * emits that call's outcome. The stored activity is passed into the repository calls, except for
 * share info when encryption is off. uploadLog runs a coroutine and reports a success flag with
 * text through uploadLogResult.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.selnetia.app.ui.home.MenuViewModelInitializer
import com.selnetia.xv0ipm9cwt02.repository.MenuRepository
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.ApplicationHolder
import java.io.File

class MenuViewModel(owner: BaseActivity?) : ViewModel() {
    /**
     * Stored as given and may be null, so repository calls can receive no activity.
     */
    private val activity: BaseActivity?

    init {
        activity = owner
    }

    val changePwdInput = MutableLiveData<Map<String, Any>?>()
    /**
     * Callers must post a non-null map. Each new input starts a fresh request, and switchMap stops
     * following the previous one, so only the latest request's result reaches observers.
     */
    val changePwdResult = changePwdInput.switchMap { params: Map<String, Any>? ->
        MenuRepository.doChangePwd(params!!, activity)
    }

    val shareInfoInput = MutableLiveData<Pair<Map<String, Any>, Boolean>>()
    /**
     * The Boolean decides whether the activity is passed: Pair(params, false) calls
     * getShareInfo(params, null).
     */
    val shareInfoResult = shareInfoInput.switchMap { (params, isEncrypt) ->
        MenuRepository.getShareInfo(params, if (isEncrypt) activity else null)
    }

    val resetPwdInput = MutableLiveData<Map<String, Any>?>()
    val resetPwdResult = resetPwdInput.switchMap({ params: Map<String, Any>? ->
        MenuRepository.doResetPwd(params!!, activity)
    })

    fun uploadLog(file: File?) {
        // viewModelScope cancels the upload when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val params = ApplicationHolder.getCommonParams()
                val result = MenuRepository.uploadLog(file, params)
                AppLogger.debug("doUploadLog result: $result")
                uploadLogResult.setValue(Pair(true, result))
            } catch (e: java.lang.Exception) {
                AppLogger.debug("doUploadLog error: " + e.message)
                uploadLogResult.setValue(Pair(false, e.message.orEmpty()))
            }
        }
    }

    /**
     * Holds null until the first upload attempt finishes.
     */
    val uploadLogResult = MutableLiveData<Pair<Boolean, String?>?>()

    companion object {
        /** The screens' factory: a MenuViewModel without an owner activity. */
        fun getInstance(application: Application): ViewModelProvider.Factory = MenuViewModelInitializer()
    }
}
