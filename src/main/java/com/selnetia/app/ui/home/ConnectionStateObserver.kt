/*
 * Reacts to a connection-state Boolean by switching the circle images and the status label.
 * Connected shows the connected text in green; disconnected shows the disconnected text in red.
 * Both branches make the same three calls on the activity's binding.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import androidx.core.content.ContextCompat
import com.selnetia.app.R

private class ConnectionStateObserver(private val activity: HomeActivity) : Function1<Boolean?, Unit> {
        override fun invoke(isConnected: Boolean?) {
        // The value must not be null, because the !! operator throws on null before any view
        // changes.
        if (isConnected!!) {
            HomeActivity.Companion.updateCircleImages(activity, true)
            activity.binding.connectionStatus.text = activity.getString(R.string.connected)
            activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity,R.color.signal_green))
        } else {
            HomeActivity.Companion.updateCircleImages(activity, false)
            activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
            activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity,R.color.signal_red))
        }
    }
}
