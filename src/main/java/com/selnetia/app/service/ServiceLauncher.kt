/*
 * Passes the activity unchanged to V2RayServiceManager, which needs only its Context.
 */
package com.selnetia.app.service

import android.app.Activity

/**
 * The home screen's name for the start path of [V2RayServiceManager].
 */
object ServiceLauncher {
    fun startVpn(activity: Activity) {
        V2RayServiceManager.startV2Ray(activity)
    }
}
