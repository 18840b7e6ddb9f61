package libv2ray

/**
 * Stand-in for the V2Ray core's point object (libv2ray, a native proxy engine not rebuilt here).
 * It records the config it is given and reports running between runLoop and stopLoop; it proxies
 * nothing.
 */
class V2RayPoint {
    @Volatile
    var configureFileContent: String = ""

    @Volatile
    var isRunning: Boolean = false
        private set

    fun runLoop() {
        isRunning = true
    }

    fun stopLoop() {
        isRunning = false
    }
}
