/*
 * Returns the activity's ViewModelStore when invoked, which scopes the ViewModels kept there to
 * that activity.
 */
package com.selnetia.app.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreLambda11(private val componentActivity: ComponentActivity) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
        return componentActivity.viewModelStore
    }
}
