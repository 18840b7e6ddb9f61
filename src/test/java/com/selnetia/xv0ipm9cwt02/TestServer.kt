/*
 * Resets the shared server and points both the stored domain setting and ApiClient's in-memory
 * host lists at its URL alone, so every test starts from one known host.
 */
package com.selnetia.xv0ipm9cwt02

import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.cube.network.ApiClient
import server.ApiServer

/** Points the app at the API server stand-in (a fresh state each time). */
object TestServer {
    fun use(): String {
        val server = ApiServer.shared
        server.reset()
        val url = server.url
        MmkvDataManager.getSettingsStorage().encode("android_domain", url)
        // ApiClient may have read the stored hosts in an earlier test: hand it the same list.
        ApiClient.storedHosts.apply { clear(); add(url) }
        ApiClient.allHosts.apply { clear(); add(url) }
        ApiClient.usingStoredHosts = true
        // Clears a flag that a previous test may have left set.
        ApiClient.exhausted = false
        return url
    }
}
