/*
 * Both branches dismiss the dialog first. They then reach the home activity through the static
 * ImageDialogFragment.dialogCallback, cast to HomeActionHolder, and pass that activity to
 * HomeActivity.runNextPending.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.selnetia.xv0ipm9cwt02.common.ImageDialogFragment
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.app.ui.product.ProductActivity

// Button handler of the image dialog; action 0 only closes it, any other action also opens the products page.
class ImageDialogClickListener(
    val dialog: ImageDialogFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                // With no callback set, dismissing is the only effect; a callback of any other
                // type makes the cast throw a ClassCastException.
                if (ImageDialogFragment.dialogCallback != null) {
                    val activity =
                        (ImageDialogFragment.dialogCallback as HomeActionHolder).activity
                    HomeActivity.runNextPending(activity)
                }
            }

            else -> {
                dialog.dismiss()
                if (ImageDialogFragment.dialogCallback != null) {
                    val activity =
                        (ImageDialogFragment.dialogCallback as HomeActionHolder).activity
                    activity.startActivity(Intent(activity, ProductActivity::class.java))
                    HomeActivity.runNextPending(activity)
                }
            }
        }
    }

}
