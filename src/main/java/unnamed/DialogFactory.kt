/*
 * Every variant builds the same dialog through create, so the variants differ only in whether they
 * pass showGif. The texts and the GIF flag go into the fragment's arguments under fixed keys. The
 * callback is assigned to dialogListener as a property, not through the arguments, and
 * CommonDialogClickListener later calls it from the buttons.
 */
package unnamed

import android.os.Bundle
import com.selnetia.xv0ipm9cwt02.common.CommonDialogFragment

/**
 * Builds the app's CommonDialogFragment: an empty leftBtn hides the cancel button; action.run() is the
 * confirm button, action.onCancel() the cancel button.
 */
object DialogFactory {
    fun create(
        title: String,
        message: String,
        leftBtn: String,
        rightBtn: String,
        action: ActionCallback,
        showGif: Boolean = false
    ): CommonDialogFragment = CommonDialogFragment().apply {
        // Arguments are kept by the framework when it recreates the fragment; the callback set
        // below is a property and does not travel with them.
        arguments = Bundle().apply {
            putString("title", title)
            putString("message", message)
            putString("cancel_text", leftBtn)
            putString("confirm_text", rightBtn)
            putBoolean("showGif", showGif)
        }
        dialogListener = action
    }

    /**
     * Without the flag the GIF stays off.
     */
    fun createDialog(title: String, message: String, leftBtn: String, rightBtn: String, action: ActionCallback) =
        create(title, message, leftBtn, rightBtn, action)

    fun createCommonDialog(title: String, message: String, leftBtn: String, rightBtn: String, action: ActionCallback, showGif: Boolean) =
        create(title, message, leftBtn, rightBtn, action, showGif)

    fun createDialogCancelable(title: String, message: String, leftBtn: String, rightBtn: String, action: ActionCallback, showGif: Boolean) =
        create(title, message, leftBtn, rightBtn, action, showGif)
}
