package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Stand-in for the Toaster library (com.hjq.toast, not served): shows a plain Android Toast on the
 * main thread with the application given to init.
 */
object Toaster {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun show(id: Int) = show(application?.getString(id), Toast.LENGTH_SHORT)

    fun showLong(id: Int) = show(application?.getString(id), Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        // Before init, this returns without showing anything, whereas Toaster throws.
        val app = application ?: return
        Handler(Looper.getMainLooper()).post { Toast.makeText(app, text, duration).show() }
    }
}
