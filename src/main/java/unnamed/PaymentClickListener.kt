/*
 * Other codes do nothing on confirm, and cancel keeps the empty default; the refresh goes through
 * the product activity's LineNodeViewModel.
 */
package unnamed

import com.selnetia.app.ui.product.ProductActivity

/**
 * Payment-confirm dialog of ProductActivity (code 2): "paid" asks the server for the member info again,
 * "unpaid" leaves everything as it is.
 */
class PaymentClickListener(val activity: ProductActivity, val code: Int) : ActionCallback {
    override fun run() {
        if (code == 2) {
            activity.lineNodeViewModel.refreshMemberInfo()
        }
    }
}
