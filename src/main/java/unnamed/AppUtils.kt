/*
 * Small connectivity and toast helpers; both message functions show the same short toast through
 * UiUtils.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object AppUtils {
    /** True while the active network is a VPN. */
    fun isVpnActive(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities yields false, as does any active network without
        // the VPN transport.
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    fun showMessage(context: Context, text: String) = UiUtils.showToast(context, text)

    fun showToast(context: Context, text: String) = UiUtils.showToast(context, text)
}
