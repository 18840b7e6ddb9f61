package com.selnetia.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selnetia.xv0ipm9cwt02.ui.menu.MenuViewModel

class MenuViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so callers must request MenuViewModel.
        return MenuViewModel(null) as T
    }
}
