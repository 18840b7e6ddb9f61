package com.selnetia.xv0ipm9cwt02.ui.home

import kotlinx.coroutines.delay
import unnamed.AppHelper

/**
 * The health check after a connect: once the tunnel is up, asks the health-check domain about the
 * node. The result carries connectStartTime, so only the latest attempt's failure shows a dialog.
 */
suspend fun HomeActivity.startVPN(domain: String) {
    val url = domain + AppHelper.buildHealthCheckUrl()
    delay(3000L)
    lineNodeViewModel.nodeStatusCheck(connectStartTime, url)
}
