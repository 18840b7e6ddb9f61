/*
 * Stops the v2rayPoint loop, logging rather than rethrowing any Exception raised.
 */
package com.selnetia.xv0ipm9cwt02.service

import unnamed.AppLogger

suspend fun stopV2rayPoint() {
    try {
        CubeServiceManager.v2rayPoint.stopLoop()
    } catch (cause: Exception) {
        AppLogger.debug(cause.toString())
    }
}
