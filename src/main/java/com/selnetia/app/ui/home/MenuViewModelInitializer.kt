/*
 * Function object that returns a new MenuViewModelFactory on each call.
 */
package com.selnetia.app.ui.home

import androidx.lifecycle.ViewModelProvider

object MenuViewModelInitializer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return MenuViewModelFactory()
    }
}
