/*
 * Shows the signed-in user's profile with four actions. The stored user name replaces the name
 * text when present, and users of type 1 do not see the password change button. Password change
 * opens ModifyPwdActivity. Account deletion and logout both open LapActivity, which is told which
 * flow to run by an extra. All three screens start through one shared result launcher.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.databinding.ActivityMyProfileBinding
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity

class MyProfileActivity : BaseActivity() {
    lateinit var binding: ActivityMyProfileBinding
    /**
     * Registered while the activity is being constructed, since the Activity Result API requires
     * registration before the activity is started. The callback does nothing with the returned
     * result.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before any listener below reads its
        // views.
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        getWindow().setStatusBarColor(getColor(R.color.colorAccent))
        //返回
        binding.btnBack.setOnClickListener(View.OnClickListener { v: View? -> finish() })
        // With a null or empty stored name, the name view keeps its layout text.
        if (!MmkvDataManager.getUserName().isNullOrEmpty()) {
            binding.tvName.setText(MmkvDataManager.getUserName())
        }
        //修改密码
        if (MmkvDataManager.getUserType() == 1) {
            // The click listener is still set below, but a GONE button receives no clicks.
            binding.btnModifyPwd.setVisibility(View.GONE)
        }
        // The delete-account and logout buttons below differ only in the FM_TYPE_KEY value they
        // pass.
        binding.btnModifyPwd.setOnClickListener(View.OnClickListener { v: View? ->
            resultLauncher.launch(
                Intent(
                    this@MyProfileActivity,
                    ModifyPwdActivity::class.java
                )
            )
        })
        //账号注销
        binding.btnDeleteAccount.setOnClickListener(View.OnClickListener { v: View? ->
            resultLauncher.launch(
                Intent(
                    this@MyProfileActivity,
                    LapActivity::class.java
                ).putExtra(LapActivity.FM_TYPE_KEY, LapActivity.FM_TYPE_DELETE_ACCOUNT)
            )
        })
        //退出登录
        binding.btnLogout.setOnClickListener(View.OnClickListener { v: View? ->
            resultLauncher.launch(
                Intent(
                    this@MyProfileActivity,
                    LapActivity::class.java
                ).putExtra(LapActivity.FM_TYPE_KEY, LapActivity.FM_TYPE_LOGOUT)
            )
        })
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
