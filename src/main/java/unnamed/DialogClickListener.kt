/*
 * Any code other than 0 opens the products page. FLAG_ACTIVITY_NEW_TASK is added because the
 * context may be a non-activity context, and starting an activity from one without it throws.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.selnetia.app.ui.login.LoginActivity
import com.selnetia.app.ui.product.ProductActivity

/** Confirm button of the kicked dialog (code 0: log in again) and the membership-expired dialog (1: products). */
class DialogClickListener(val context: Context, val code: Int) : ActionCallback {
    override fun run() {
        val target = if (code == 0) LoginActivity::class.java else ProductActivity::class.java
        context.startActivity(Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
