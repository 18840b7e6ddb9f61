/*
 * Each run scans the pool under each connection's lock and counts it as in use or idle from its
 * allocation count. It then uses the keep-alive time and the idle limit to decide between closing
 * one connection now and setting a delay before the next scan. Eviction takes the chosen
 * connection's lock again and rechecks it, since it may have changed after the scan.
 */
package unnamed

import okhttp3.internal.connection.RealConnection

/**
 * Evicts the longest idle connection when the pool exceeds its limits.
 * Returns the nanoseconds until the next run, or -1 when nothing is left to watch.
 */
class IdleConnectionCleanupTask(
    val pool: ConnectionPool,
    name: String
) : Task(name, true) {
    override fun a(): Long {
        var idleConnectionCount = 0
        var inUseConnectionCount = 0
        // Starting at the minimum makes the first idle connection always become the longest one.
        var longestIdleDurationNs = Long.MIN_VALUE
        var longestIdleConnection: RealConnection? = null

        val now = System.nanoTime()

        for (connection in pool.connections) {
            synchronized(connection) {
                if (pool.pruneAndGetAllocationCount(
                        connection,
                        now
                    ) > 0
                ) {
                    inUseConnectionCount++
                } else {
                    idleConnectionCount++

                    val idleDurationNs = now - connection.q
                    if (idleDurationNs > longestIdleDurationNs) {
                        longestIdleDurationNs = idleDurationNs
                        longestIdleConnection = connection
                    }
                }
            }
        }

        when {
            longestIdleDurationNs >= pool.keepAliveDurationNs
                    || idleConnectionCount > pool.maxIdleConnections -> {
                val connection = longestIdleConnection!!

                synchronized(connection) {
                    if (connection.p.isNotEmpty()) return 0L
                    // Since the stored duration equals now minus q, this holds only if q is
                    // unchanged since the scan; otherwise the task reruns at once.
                    if (connection.q + longestIdleDurationNs != now) return 0L
                    connection.j = true
                    pool.connections.remove(connection)
                }
                connection.d!!.closeQuietly()
                if (pool.connections.isEmpty()) pool.cleanupQueue.cancelAll()
                return 0L
            }

            // Example: a 300 s keep-alive and a longest idle of 120 s schedule the next run in 180
            // s, when that connection would expire.
            idleConnectionCount > 0 ->
                return pool.keepAliveDurationNs - longestIdleDurationNs

            inUseConnectionCount > 0 ->
                return pool.keepAliveDurationNs

            else ->
                return -1
        }
    }
}
