package com.selnetia.xv0ipm9cwt02.ui.menu

import android.os.Bundle
import android.widget.TextView
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity

/**
 * Anti-lost: shows the site address (extra domain_url) so the user can keep it.
 */
class AntiLostActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anti_lost)
        findViewById<TextView>(R.id.tv_tips).text = intent.getStringExtra("domain_url")
    }
}
