package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

object CompatUtils {
    /** API 33+: receivers must say whether other apps may reach them; this one is the app's own. */
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }
}
