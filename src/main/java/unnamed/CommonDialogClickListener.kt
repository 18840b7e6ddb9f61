/*
 * Any code other than 1 takes the cancel path, and with no dialogListener set the click only
 * closes the dialog.
 */
package unnamed

import android.view.View
import com.selnetia.xv0ipm9cwt02.common.CommonDialogFragment

/** A CommonDialogFragment button: closes the dialog, then code 1 runs the confirm action, 0 the cancel. */
class CommonDialogClickListener(val fragment: CommonDialogFragment, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
        if (code == 1) fragment.dialogListener?.run() else fragment.dialogListener?.onCancel()
    }
}
