package com.selnetia.xv0ipm9cwt02.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.service.startV2RayDelayed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppHelper
import unnamed.AppLogger

/**
 * Registered by CubeApplication. The free-time bookkeeping follows the system clock, so a change of
 * time, time zone or date restarts the app after 2.5 s.
 */
class TimeChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED -> {
                AppLogger.debug("TimeChangedReceiver action: ${intent.action}")
                AppHelper.showToast(context, context.getString(R.string.error_restart_app), "")
                CoroutineScope(Dispatchers.Main).launch { context.startV2RayDelayed() }
            }
        }
    }
}
