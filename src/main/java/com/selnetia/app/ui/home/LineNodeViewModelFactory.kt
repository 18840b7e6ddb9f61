/*
 * ViewModel factory that returns a LineNodeViewModel bound to the given home activity, whatever
 * class is requested.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selnetia.app.ui.line.LineNodeViewModel

class LineNodeViewModelFactory(private val activity: HomeActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so callers must request LineNodeViewModel.
        return LineNodeViewModel(activity) as T
    }
}
