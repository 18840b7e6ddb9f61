/*
 * Handles a tap on a line row's action by comparing its label with localized strings. Either buy
 * label opens the product screen through the adapter's launcher. The connect label opens the login
 * page for a trial user and then carries on: it moves the selection to this line, collapses any
 * group expanded elsewhere, and requests the line's node info with encryption on.
 */
package com.selnetia.app.ui.line

import android.content.Intent
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.app.ui.product.ProductActivity
import unnamed.ActionCallback
import unnamed.AppHelper
import unnamed.AppLogger
import unnamed.ApplicationHolder

class LineActionClickListener(
    private val label: String,
    private val adapter: LineListAdapter,
    private val subPosition: Int,
    private val selectedIndex: Int,
    private val line: LineInfo.Line
) : ActionCallback {
    override fun run() {
        if (label == adapter.recyclerView.context.getString(R.string.buy_vip)
            || label == adapter.recyclerView.context.getString(R.string.buy_svip)){
            val intent = Intent(adapter.recyclerView.context, ProductActivity::class.java)
            adapter.activityLauncher.launch(intent)
        } else if (label == adapter.recyclerView.context.getString(R.string.connect_now)){

            val isTrial = ApplicationHolder.trialState.value == true

            if (isTrial) {
                AppHelper.openLoginPage(adapter.recyclerView.context)
            }

            AppLogger.debug("==== LineSubListAdapter click: $subPosition")

            val oldSelectedPosition = adapter.selectedLinePosition
            adapter.selectedLinePosition = selectedIndex
            // The old row is redrawn to drop its highlight and the new one to show it; if both are
            // the same row, it is notified twice.
            adapter.notifyItemChanged(oldSelectedPosition)
            adapter.notifyItemChanged(adapter.selectedLinePosition)

            // 折叠已展开的项（如果有）
            if (selectedIndex != adapter.lastSelectedGroup && adapter.expandedPosition != -1) {
                val lastExpanded = adapter.expandedPosition
                adapter.expandedPosition = -1
                // Inside apply, selectedIndex is the sub-adapter's own field, saved before
                // clearing so that row redraws unselected.
                adapter.subAdapters[lastExpanded]?.apply {
                    val old = selectedIndex
                    selectedIndex = -1
                    notifyItemChanged(old)
                }
                adapter.notifyItemChanged(lastExpanded)
            }

            adapter.lineNodeViewModel.loadNodeInfo(line.id.toString(), true)
        }
    }
}
