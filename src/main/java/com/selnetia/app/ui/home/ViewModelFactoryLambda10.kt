/*
 * Each invocation reads the activity's default ViewModelProvider factory at that moment and hands
 * it back.
 */
package com.selnetia.app.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryLambda10(private val componentActivity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
        return componentActivity.defaultViewModelProviderFactory
    }
}
