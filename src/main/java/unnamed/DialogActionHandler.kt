package unnamed

import com.selnetia.app.ui.line.LineListAdapter

/** Buttons of the line list's "node check failed" dialog; both only close it. */
class DialogActionHandler(
    val adapter: LineListAdapter,
    val code: Int
) : ActionCallback {
    override fun run() {}
}
