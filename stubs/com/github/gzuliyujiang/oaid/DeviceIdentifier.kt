package com.github.gzuliyujiang.oaid

import android.app.Application

/**
 * Stand-in for Android_CN_OAID's DeviceIdentifier (not served): registering reads no device
 * identifier; the app only calls register.
 */
object DeviceIdentifier {
    @JvmStatic
    fun register(application: Application, allowed: Boolean) {
    }
}
