package com.selnetia.xv0ipm9cwt02.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.xv0ipm9cwt02.R

/** A 1 px divider line below every item of a list except the last one. */
class LastItemDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorItem) }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
        }
    }
}
