/*
 * Position and line are fixed when the listener is made, while the country is read from
 * adapter.lineList at click time through sub.groupPosition.
 */
package unnamed

import android.view.View
import com.selnetia.app.ui.line.LineListAdapter
import com.selnetia.xv0ipm9cwt02.model.LineInfo

/** Click on one line of an expanded group: hands it to the sub-list's item callback. */
class SubItemClickListener(
    val adapter: LineListAdapter,
    val sub: LineListAdapter.LineSubListAdapter,
    val position: Int,
    val line: LineInfo.Line
) : View.OnClickListener {
    override fun onClick(v: View?) {
        sub.onItemClick(line, position, sub.groupPosition, adapter.lineList[sub.groupPosition].country)
    }
}
