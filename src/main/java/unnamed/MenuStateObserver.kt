/*
 * Saves a successful share-info result under SHARE_INFO in server storage when it differs from the
 * stored value; a failure only prints its stack trace.
 */
package unnamed

import androidx.lifecycle.Observer
import com.selnetia.xv0ipm9cwt02.model.ShareInfo
import com.selnetia.app.storage.MmkvDataManager

class MenuStateObserver : Observer<Any> {
    override fun onChanged(value: Any) {
        value.let {
            val _value = value as Result<ShareInfo>
            _value.onSuccess {
                if (MmkvDataManager.getShareInfo() != it.result) {
                    MmkvDataManager.getServerStorage()?.encode("SHARE_INFO", it.result)
                }
            }
            _value.onFailure {
                it.printStackTrace()
            }
        }
    }
}
