/*
 * Each refresh posts fresh params with a flag; switchMap then starts a new product request, and
 * productList follows only the latest one.
 */
package com.selnetia.app.ui.product

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import com.selnetia.app.ui.home.ProductViewModelFactoryProducer
import com.selnetia.xv0ipm9cwt02.repository.RequestRepository
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.ApplicationHolder
import unnamed.AuthInfo

/**
 * The server's products. refresh(true) passes authInfo as the request's owner, refresh(false) passes null.
 */
class ProductViewModel(val authInfo: AuthInfo?) : ViewModel() {

    val _productRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val productList = _productRequest.switchMap { (params, isEncrypted) ->
        RequestRepository.getProductInfo(params, if (isEncrypted) authInfo else null)
    }

    fun refresh(isEncrypted: Boolean) {
        // postValue lets this run on any thread; if several calls arrive before delivery, only the
        // last pair is kept.
        _productRequest.postValue(Pair(MapUtils.createParams(ApplicationHolder.context), isEncrypted))
    }

    companion object {
        /**
         * Returns a factory for viewModels, not a model instance.
         */
        fun getInstance(application: Application): ViewModelProvider.Factory = ProductViewModelFactoryProducer()
    }
}
