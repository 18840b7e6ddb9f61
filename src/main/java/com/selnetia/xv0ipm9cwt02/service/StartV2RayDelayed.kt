/*
 * Restarts the app through AppHelper after a 2500 ms suspended delay.
 */
package com.selnetia.xv0ipm9cwt02.service

import android.content.Context
import kotlinx.coroutines.delay
import unnamed.AppHelper

suspend fun Context.startV2RayDelayed() {
    delay(2500L)
    AppHelper.restartApp(this)
}
