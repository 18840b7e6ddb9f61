/*
 * Checks the two fields locally, then sends a login request whose params label the identifier as
 * email or username, depending on whether it contains an @. On success, the reply's token, name,
 * type and level go to the settings store and its end time goes to the secure store; the refresh
 * time is then cleared and the screen closes. On failure, the server's message, or a fallback,
 * appears in the error line.
 */
package com.selnetia.app.ui.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.repository.RequestRepository
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import unnamed.AppHelper
import unnamed.CallbackRunner

/**
 * Sign-in by user name or email and password, opened from the drawer header while signed out. On
 * success the session is stored and the screen closes, so the home screen shows the user.
 */
class LoginActivity : BaseActivity() {
    /**
     * Shared by validation and the reply callback; login clears it first so an old error does not
     * linger.
     */
    private lateinit var errorView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val nameView = findViewById<EditText>(R.id.emailEditText)
        val pwdView = findViewById<EditText>(R.id.pwdEditText)
        errorView = findViewById(R.id.tv_error_message)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // Masked text means the transformation is a PasswordTransformationMethod; a click switches
        // to plain text with the open eye, or back again.
        findViewById<ImageView>(R.id.switchEyeButton).setOnClickListener { v ->
            val hidden = pwdView.transformationMethod is PasswordTransformationMethod
            pwdView.transformationMethod =
                if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            (v as ImageView).setImageResource(if (hidden) R.drawable.icon_eyeopen else R.drawable.icon_eyeclose)
            // Changing the transformation puts the caret at the start; move it back to the end.
            pwdView.post(CallbackRunner(pwdView, 17))
        }
        findViewById<View>(R.id.loginButton).setOnClickListener {
            // The name is trimmed, but the password is sent exactly as typed, spaces included.
            val name = nameView.text.toString().trim()
            val pwd = pwdView.text.toString()
            // Checks run in order, so with both fields empty only the name error shows.
            when {
                name.isEmpty() -> errorView.setText(R.string.check_input_email)
                pwd.isEmpty() -> errorView.setText(R.string.input_login_pwd_tips)
                else -> login(name, pwd)
            }
        }
    }

    private fun login(name: String, pwd: String) {
        errorView.text = ""
        val params = MapUtils.createParams(this)
        // An @ anywhere picks email: "user1@host" is sent as email and "user1" as username.
        params[if (name.contains("@")) "email" else "username"] = name
        params["password"] = pwd
        RequestRepository.doLogin(params, this).observe(this) { res ->
            res.onSuccess { info ->
                val user = info.result
                val storage = MmkvDataManager.getSettingsStorage()
                storage.encode("USER_TOKEN", user.token)
                storage.encode("USER_NAME", user.username)
                storage.encode("USER_TYPE", user.type)
                storage.encode("USER_LEVEL", user.level)
                MmkvDataManager.putLong("MEMBER_END_TIME", user.endTime)
                // The home screen reloads lines and membership for the new user on its next resume.
                MmkvDataManager.clearMainRefreshTime()
                AppHelper.showToast(this, getString(R.string.login_success), "")
                finish()
            }
            // A failure with no message falls back to the generic login error text.
            res.onFailure { errorView.text = it.message ?: getString(R.string.error_login) }
        }
    }
}
