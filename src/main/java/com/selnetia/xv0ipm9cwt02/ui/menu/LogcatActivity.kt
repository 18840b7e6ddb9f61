/*
 * Tapping upload disables the button, dumps this process's log on the IO dispatcher, then passes
 * the returned file to MenuViewModel.uploadLog from the lifecycle scope. The button stays off
 * until uploadLogResult delivers a non-null (success, text) pair; that pair re-enables it and
 * picks the success or failure message. saveLog and the result observer are the only two ends of
 * this path, and the view model carries the request between them.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Log upload (drawer item): saves the app's log to a file and uploads it through MenuViewModel;
 * the network check button opens NetworkTestActivity, whose results land in the same log.
 */
class LogcatActivity : BaseActivity() {
    private val menuViewModel: MenuViewModel by viewModels { MenuViewModel.getInstance(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logcat)
        val tipsView = findViewById<TextView>(R.id.tv_tips)
        val uploadButton = findViewById<View>(R.id.btn_upload)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.networkCheckButton).setOnClickListener {
            startActivity(Intent(this, NetworkTestActivity::class.java))
        }
        uploadButton.setOnClickListener {
            uploadButton.isEnabled = false
            // saveLog waits on the logcat process and writes a file, so it runs on Dispatchers.IO;
            // uploadLog is then called back on the main-thread lifecycleScope, and the coroutine
            // is cancelled if the activity is destroyed first.
            lifecycleScope.launch { menuViewModel.uploadLog(withContext(Dispatchers.IO) { saveLog() }) }
        }
        menuViewModel.uploadLogResult.observe(this) { result ->
            if (result == null) return@observe
            // A null value carries no result and leaves the button disabled; any pair re-enables
            // it, and result.second fills the format argument of whichever string is chosen.
            uploadButton.isEnabled = true
            tipsView.text = getString(
                if (result.first) R.string.upload_log_success else R.string.upload_log_failed, result.second
            )
        }
    }

    /** Writes this process's log (logcat) into one file in the cache, replacing the last one. */
    private fun saveLog(): File {
        val dir = File(cacheDir, "logcat").apply { mkdirs() }
        // The name holds the client id and nothing time-based, so every save writes to the same
        // path.
        val file = File(dir, "logcat_${MmkvDataManager.getClientId()}.log")
        try {
            // -d dumps the buffered log and exits instead of following it, so copyTo reaches the
            // end of the stream; -v time prefixes each line with date and time; --pid keeps only
            // lines written by this process.
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "time", "--pid=${Process.myPid()}"))
            file.outputStream().use { process.inputStream.copyTo(it) }
        } catch (e: Exception) {
            // If the command cannot start or the copy throws, the file is rewritten with a
            // one-line note, so the upload still has a file to send.
            file.writeText("logcat unavailable: ${e.message}\n")
        }
        return file
    }
}
