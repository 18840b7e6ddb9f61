/*
 * Confirm asks the adapter's LineNodeViewModel to emit its node status; cancel keeps
 * ActionCallback's empty default.
 */
package unnamed

import com.selnetia.app.ui.line.LineListAdapter

/**
 * Confirm button of the line list's "node check failed" dialog: as on the home screen, the node
 * status is reported fine again so the failure is not shown twice.
 */
class DialogActionHandler(
    val adapter: LineListAdapter,
    val code: Int
) : ActionCallback {
    override fun run() {
        adapter.lineNodeViewModel.emitNodeStatus()
    }
}
