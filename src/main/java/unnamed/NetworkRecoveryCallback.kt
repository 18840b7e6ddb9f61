/*
 * Keeps HomeActivity's vpnActive flag in step with the network: losing a network clears it, and a
 * network returning, only while the flag is clear, sets it and posts one line-server request.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.xv0ipm9cwt02.util.MapUtils

/**
 * 网络恢复回调
 */
class NetworkRecoveryCallback(val activity: HomeActivity) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // 网络已恢复
        if (!activity.vpnActive) {
            activity.vpnActive = true
            val mode = MapUtils.createParams(ApplicationHolder.appContext())
            // postValue is used because network callbacks run off the main thread.
            activity.homeViewModel.lineServersRequest.postValue( Pair(mode, true))
        }
    }

    override fun onLost(network: Network) {
        activity.vpnActive = false
    }
}
