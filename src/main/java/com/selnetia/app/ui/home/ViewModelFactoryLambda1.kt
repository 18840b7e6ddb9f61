/*
 * When invoked, returns the activity's default ViewModelProvider factory, so the lookup waits
 * until the call.
 */
package com.selnetia.app.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryLambda1(private val componentActivity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
        return componentActivity.defaultViewModelProviderFactory
    }
}
