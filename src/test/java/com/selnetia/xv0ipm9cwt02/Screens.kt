/*
 * Holds test helpers for Robolectric screens, and they share no state. settle drives the paused
 * main looper while real threads work, screenshot draws an activity's window into a PNG, and dump
 * renders the view tree as indented text.
 */
package com.selnetia.xv0ipm9cwt02

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

object Screens {
    /** Runs the main looper and lets background threads (Glide, OkHttp, Dispatchers.IO) finish. */
    fun settle(millis: Long = 300, until: () -> Boolean = { false }) {
        // A wall-clock deadline, unlike the looper's fake clock. Each round sleeps 10 ms, so 300
        // ms allows about 30 rounds at most, each moving fake time 16 ms. The do-while checks
        // until at least once, even when millis is 0.
        val end = System.currentTimeMillis() + millis
        do {
            // advance Robolectric's fake clock (animations, postDelayed) and let real threads run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (until()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        // Reached only on timeout; an early return from until skips this final idle.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val w = root.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels
        val h = root.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
        // A window that was never laid out has zero width. It is measured and laid out at the
        // fallback size so that draw has something to paint.
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun dump(v: View, indent: String = "", out: StringBuilder = StringBuilder()): StringBuilder {
        out.append(indent).append(v.javaClass.simpleName)
        // runCatching is needed because an id not defined in resources makes getResourceEntryName
        // throw; the name is then left out of the line.
        if (v.id != View.NO_ID) runCatching { out.append(" #").append(v.resources.getResourceEntryName(v.id)) }
        if (v is TextView) out.append(" \"").append(v.text).append('"')
        out.append(" [").append(v.width).append('x').append(v.height).append(']')
        if (v.visibility != View.VISIBLE) out.append(" (hidden)")
        out.append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ", out)
        return out
    }
}
