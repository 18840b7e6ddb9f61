/*
 * Shows a running status line, reads the mobile signal of the first cell into the public fields on
 * Android 10 and later, then runs CallbackRunner with this activity on a plain background thread.
 * The status switches to done on the UI thread only after run() returns. The companion's
 * getPublicIPInfo performs a blocking GET on the current API host's json path and returns the
 * parsed body.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.selnetia.cube.network.ApiClient
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import unnamed.CallbackRunner
import kotlin.concurrent.thread

/**
 * Network check (from LogcatActivity): runs CallbackRunner's diagnostics (network info, public-IP
 * lookup, ping) on a background thread; they write their results to the app log.
 */
class NetworkTestActivity : BaseActivity() {
    /** Mobile signal of the first cell: ASU, dBm, level 0-4 and its label. */
    var mobileAsu = 0
    var mobileDbm = 0
    var mobileLevel = 0
    var mobileLevelLabel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_test)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val statusView = findViewById<TextView>(R.id.loading_text)
        statusView.setText(R.string.network_check_running)
        // signalStrength and cellSignalStrengths need API 29; below it, or when no cell is
        // reported, the four fields keep 0 and the empty label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.signalStrength?.cellSignalStrengths?.firstOrNull()?.let {
                mobileAsu = it.asuLevel
                mobileDbm = it.dbm
                mobileLevel = it.level
                // coerceIn keeps the index inside the five labels: a level of 5 reads "great" and
                // -1 reads "none" instead of throwing from the list.
                mobileLevelLabel = listOf("none", "poor", "moderate", "good", "great")[it.level.coerceIn(0, 4)]
            }
        }
        // run() is called directly on this thread, so the thread is busy until the diagnosis
        // finishes and only then posts the done text.
        thread {
            CallbackRunner(this, 18).run()
            runOnUiThread { statusView.setText(R.string.network_check_done) }
        }
    }

    companion object {
        /** The public-IP lookup (`<API host>json`): address, region and ISP, or null on a failed answer. */
        fun getPublicIPInfo(): JSONObject? {
            // execute() blocks the calling thread, so this must be called off the main thread; the
            // URL is the current base URL with "json" appended, so the base URL has to end in a
            // slash.
            val request = Request.Builder().url(ApiClient.currentHost().baseUrl + "json").build()
            // use closes the response on every path; a successful answer whose body is not a JSON
            // object throws JSONException to the caller.
            OkHttpClient().newCall(request).execute().use { response ->
                return if (response.isSuccessful) JSONObject(response.body!!.string()) else null
            }
        }
    }
}
