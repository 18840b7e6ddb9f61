/*
 * Wraps a lambda in an ActionCallback, so callers can pass plain functions to
 * DialogFactory.create; the wrapper leaves onCancel at its empty default.
 */
package unnamed

import androidx.fragment.app.DialogFragment

/** Dialogs whose confirm button runs a plain function; the cancel button only closes them. */
object DialogHelper {
    /**
     * Confirm dialogs never show the GIF.
     */
    fun createConfirmDialog(title: String, message: String, cancel: String, confirm: String, action: () -> Unit): DialogFragment =
        createActionDialog(title, message, cancel, confirm, action, false)

    fun createActionDialog(title: String, message: String, cancel: String, confirm: String, action: () -> Unit, showGif: Boolean): DialogFragment =
        DialogFactory.create(title, message, cancel, confirm, object : ActionCallback {
            override fun run() = action()
        }, showGif)

    /** The default cancel button: the dialog is already closed, nothing else happens. */
    fun onCancelClick(action: HomeClickAction) {
        // Only a debug line with the action's index is written.
        AppLogger.debug("dialog ${action.index} cancelled")
    }
}
