/*
 * Supplies a factory whose create always returns a new ProductViewModel built with a null
 * argument, whatever class is requested.
 */
package com.selnetia.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selnetia.app.ui.product.ProductViewModel

internal object ProductViewModelFactoryProducer : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
            return ProductViewModel(null) as T
    }
    }
    }
}
