/*
 * Serves ProductActivity as both a tab configurator and an activity-result callback. Tabs get VIP
 * or SVIP titles by position, and an OK result from the launched activity opens a payment
 * confirmation dialog.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selnetia.app.R
import com.selnetia.app.ui.product.ProductActivity

/**
 * 产品页面的内部回调类
 */
class ProductActivityCallbacks(val productActivity: ProductActivity) : TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Any other result code, including a cancel, shows nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            // 弹出支付确认对话框
            val title = productActivity.getString(R.string.payment_confirm)
            val message = productActivity.getString(R.string.payment_msg)
            val cancelText = productActivity.getString(R.string.unpaid)
            val confirmText = productActivity.getString(R.string.paid)
            // The "unpaid" label goes in the cancel slot and "paid" in the confirm slot; the
            // listener is built from the activity and 2.
            val dialogFragment = DialogFactory.createDialog(title, message, cancelText, confirmText, PaymentClickListener(productActivity, 2))
            dialogFragment.show(productActivity.supportFragmentManager, "PaymentDialogFragment")
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position 0 gets the VIP title and every other position gets the SVIP title, so any
        // further tab would also read SVIP.
        tab.text = productActivity.getString(if (position == 0) R.string.vip_desc else R.string.svip_desc)
    }
}
