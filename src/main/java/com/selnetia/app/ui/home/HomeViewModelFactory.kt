/*
 * ViewModel factory that returns a HomeViewModel bound to the given activity, whatever class is
 * requested.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.xv0ipm9cwt02.ui.home.HomeViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeViewModelFactory(private val activity: HomeActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so callers must request HomeViewModel.
        return HomeViewModel(activity) as T
    }
}
