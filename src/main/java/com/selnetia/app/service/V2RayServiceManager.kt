/*
 * Sends one explicit intent without extras to CubeVpnService through startService; calling again
 * while the service runs reaches the same service instance.
 */
package com.selnetia.app.service

import android.content.Context
import android.content.Intent
import com.selnetia.xv0ipm9cwt02.service.CubeVpnService

/**
 * Starts the VPN service; the service reads the selected node's config from MmkvDataManager.
 */
object V2RayServiceManager {
    fun startV2Ray(context: Context) {
        context.startService(Intent(context, CubeVpnService::class.java))
    }
}
