package com.selnetia.xv0ipm9cwt02.ui

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.selnetia.app.R
import unnamed.AuthInfo

/**
 * Base of the app's screens; a screen is the owner (AuthInfo) of the requests it makes, and shows a
 * loading dialog while they run.
 */
open class BaseActivity : AppCompatActivity(), AuthInfo {
    private var loadingDialog: Dialog? = null

    override fun showLoading() {
        val dialog = loadingDialog ?: Dialog(this).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
        }
        loadingDialog = dialog
        dialog.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }
}
