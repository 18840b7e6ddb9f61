/*
 * setPackage limits the broadcast to this app's own receivers; sendBroadcast returns at once and
 * reports no delivery.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.selnetia.xv0ipm9cwt02.service.CubeVpnService

/**
 * Sends a message code to the running VPN service: 1 = an activity registers (the service answers
 * with its state), 4 = stop, 6 = sent while running (answered like 1). No running service, no answer.
 */
object ServiceStarter {
    fun start(context: Context, code: Int) {
        context.sendBroadcast(
            Intent(CubeVpnService.ACTION_SERVICE).setPackage(context.packageName).putExtra(CubeVpnService.EXTRA_KEY, code)
        )
    }
}
