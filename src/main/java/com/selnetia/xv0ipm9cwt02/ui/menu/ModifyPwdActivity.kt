/*
 * Checks the change-password form locally and, when every check passes, writes the old and new
 * password into MenuViewModel.changePwdInput; changePwdResult then decides the outcome. A success
 * shows a toast and closes the screen. A failure shows the server's message, or a default one, in
 * the same error line the local checks use, so the user sees one message at a time.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.AppHelper

/**
 * Change password (opened from MyProfileActivity): checks the fields, then calls the change through
 * MenuViewModel.
 */
class ModifyPwdActivity : BaseActivity() {
    private val menuViewModel: MenuViewModel by viewModels { MenuViewModel.getInstance(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        val oldView = findViewById<EditText>(R.id.et_old_password)
        val newView = findViewById<EditText>(R.id.et_new_password)
        val confirmView = findViewById<EditText>(R.id.et_confirm_new_password)
        val errorView = findViewById<TextView>(R.id.tv_error_message)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // Attached in onCreate, so a result the view model already holds is delivered as soon as
        // the screen starts, as LiveData does for a new observer.
        menuViewModel.changePwdResult.observe(this) { res ->
            res.onSuccess {
                AppHelper.showToast(this, getString(R.string.pwd_modify_success), "")
                finish()
            }
            res.onFailure { errorView.text = it.message ?: getString(R.string.pwd_modify_fail) }
        }
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            val oldPwd = oldView.text.toString()
            val newPwd = newView.text.toString()
            // The checks run in order and the first failing one wins: old "a", new "abc", confirm
            // "abd" stops at the length rule, not at the mismatch, because length comes first. 0
            // stands for no error, since a real string resource id is never 0.
            val error = when {
                oldPwd.isEmpty() -> R.string.check_old_pwd
                newPwd.isEmpty() -> R.string.check_new_pwd
                confirmView.text.isEmpty() -> R.string.check_confirm_new_pwd
                // Length counts UTF-16 chars, so "12345" (5) is refused and "123456" passes this
                // check.
                newPwd.length < 6 -> R.string.check_pwd_length
                newPwd != confirmView.text.toString() -> R.string.check_pwd_confirm
                // An exact match against AppHelper.WEAK_PASSWORDS is required for the refusal.
                newPwd in AppHelper.WEAK_PASSWORDS -> R.string.check_pwd_simple
                // Compared with the stored user name exactly, so the same text in another letter
                // case passes.
                newPwd == MmkvDataManager.getUserName() -> R.string.check_pwd_same_as_username
                else -> 0
            }
            if (error != 0) {
                errorView.setText(error)
            } else {
                // Clearing the old message first means an earlier error never stays beside a new
                // attempt.
                errorView.text = ""
                val params = MapUtils.createParams(this)
                params["old_password"] = oldPwd
                params["new_password"] = newPwd
                // createParams supplies version and platform, the two password keys are added on
                // top, and writing the map into changePwdInput hands it to MenuViewModel.
                menuViewModel.changePwdInput.value = params
            }
        }
    }
}
