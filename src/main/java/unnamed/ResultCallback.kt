/*
 * Any code but 0 ignores the result and refreshes member info, so a cancelled return refreshes
 * too; for code 0, anything but RESULT_OK leaves the VPN off.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** Results back on the home screen: 0 VPN consent (granted: connect), 1 profile, 2 products (member info again). */
class ResultCallback(val activity: HomeActivity, val code: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (code == 0) {
            if (result.resultCode == Activity.RESULT_OK) activity.startConnecting()
        } else {
            activity.lineNodeViewModel.refreshMemberInfo()
        }
    }
}
