package com.selnetia.xv0ipm9cwt02.service

import libv2ray.V2RayPoint

/**
 * Holds the V2Ray core's point object the VPN service starts and stops.
 */
object CubeServiceManager {
    val v2rayPoint = V2RayPoint()
}
