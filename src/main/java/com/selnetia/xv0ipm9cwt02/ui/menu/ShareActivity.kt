/*
 * Fills the invite counters from the intent, then the share title, link and rules, first from the
 * stored copy and again when MenuViewModel answers the request sent through shareInfoInput. show
 * binds everything from one ShareInfo.Result, including the share button, so the button always
 * sends what is on screen.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.model.ShareInfo
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.AppHelper
import unnamed.AppSession
import unnamed.MenuStateObserver

/**
 * Share: the invite numbers it was given (recommNumber, recommInterval) and the server's share info;
 * the link goes out through the system share sheet.
 */
class ShareActivity : BaseActivity() {

    private val menuViewModel: MenuViewModel by viewModels { MenuViewModel.getInstance(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // Missing extras show 0 people and 00:00:00; the interval is read as seconds, so 5400
        // shows 01:30:00.
        findViewById<TextView>(R.id.numberPeople).text = intent.getIntExtra("recommNumber", 0).toString()
        findViewById<TextView>(R.id.numberHours).text = AppSession.formatDuration(intent.getLongExtra("recommInterval", 0L))

        // The stored share info shows at once; the server's answer replaces it and is stored.
        MmkvDataManager.getShareInfo()?.let { show(it) }
        // Two observers on one LiveData: MenuStateObserver and the screen's own handler below both
        // receive every result.
        menuViewModel.shareInfoResult.observe(this, MenuStateObserver())
        menuViewModel.shareInfoResult.observe(this) { result ->
            result.onSuccess { show(it.result) }
            result.onFailure { AppHelper.showToast(this, it.message, getString(R.string.error_server)) }
        }
        // Setting the value hands MenuViewModel the base parameters together with true; only
        // version and platform are sent from here.
        menuViewModel.shareInfoInput.value = Pair(MapUtils.createParams(this), true)
    }

    private fun show(info: ShareInfo.Result) {
        findViewById<TextView>(R.id.share_title).text = info.text
        findViewById<TextView>(R.id.subtitle).text = info.link
        findViewById<TextView>(R.id.rule_view).text = info.rule
        // Setting the listener again replaces the earlier one, so after the server's answer the
        // button shares the new text and link.
        findViewById<TextView>(R.id.shareLinkButton).setOnClickListener {
            // The shared text is the title, a newline, then the link; createChooser shows the
            // picker every time rather than a default app.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, info.text + "\n" + info.link)
            startActivity(Intent.createChooser(send, getString(R.string.share_by_link)))
        }
    }
}
