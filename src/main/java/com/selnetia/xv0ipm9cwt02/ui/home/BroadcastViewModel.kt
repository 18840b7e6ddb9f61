package com.selnetia.xv0ipm9cwt02.ui.home

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import com.selnetia.xv0ipm9cwt02.CubeApplication
import com.selnetia.xv0ipm9cwt02.service.CubeVpnService

/**
 * Its [receiver] takes the VPN service's state broadcasts into CubeApplication.isCubeRunning.
 */
class BroadcastViewModel(application: Application) : AndroidViewModel(application) {
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            CubeApplication.isCubeRunning.value = intent?.getBooleanExtra(CubeVpnService.EXTRA_RUNNING, false) == true
        }
    }
}
