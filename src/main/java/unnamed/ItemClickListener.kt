/*
 * At most one group is expanded at a time, held in adapter.expandedPosition, where -1 means none.
 * The old row and the new row are both redrawn, so one closes as the other opens.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.app.ui.line.LineListAdapter

/**
 * Click on a country group row: a group of several lines expands (the list scrolls to it) or
 * collapses; a single-line group offers its line in the connect dialog.
 */
class ItemClickListener(
    val code: Int,
    val adapter: LineListAdapter,
    val holder: LineListAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // bindingAdapterPosition is NO_POSITION while the row is being removed or rebound, so such
        // a click is dropped.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val group = adapter.lineList[position]
        if (group.linelist.size > 1) {
            val lastExpanded = adapter.expandedPosition
            // With 2 expanded, a tap on 2 sets -1 and redraws row 2 closed; a tap on 5 sets 5 and
            // redraws rows 2 and 5.
            adapter.expandedPosition = if (lastExpanded == position) -1 else position
            if (lastExpanded != -1) adapter.notifyItemChanged(lastExpanded)
            if (adapter.expandedPosition != -1) {
                adapter.notifyItemChanged(position)
                // Posted to the RecyclerView, so it runs after the redraw requested above.
                adapter.recyclerView.post(CallbackRunner(adapter, 16))
            }
        } else {
            adapter.showConnectDialog(group.linelist[0], 0, position)
        }
    }
}
