/*
 * Hosts two product tabs over one shared ProductViewModel. The tab fragments write the chosen
 * product into selectedProduct, and the purchase button sends that product's pay URL and name to
 * the web page screen, whose result ProductActivityCallbacks handles. A member info reply
 * overwrites the stored level and end time, and a failure on either feed shows a toast. The
 * product request is made once, at the end of onCreate.
 */
package com.selnetia.app.ui.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.home.ProductInfoHandler
import com.selnetia.app.ui.line.LineNodeViewModel
import com.selnetia.xv0ipm9cwt02.model.ProductInfo
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.ui.ChromeViewActivity
import unnamed.AppHelper
import unnamed.ProductActivityCallbacks

/**
 * Top-up: VIP and SVIP tabs of the server's products. Purchase opens the chosen product's pay_url in the
 * app's web page screen; leaving it asks whether the payment was made, which only the server's member
 * info confirms.
 */
class ProductActivity : BaseActivity() {

    /**
     * The tab fragments observe this model through the activity, so both read the same product
     * list.
     */
    val productViewModel: ProductViewModel by viewModels { ProductViewModel.getInstance(application) }
    val lineNodeViewModel: LineNodeViewModel by viewModels { LineNodeViewModel.Factory(application) }

    /**
     * This one object is both the pay result handler and the tab setup strategy for
     * TabLayoutMediator.
     */
    val callbacks = ProductActivityCallbacks(this)
    /**
     * Registered during construction, before the activity starts, as registerForActivityResult
     * requires.
     */
    val payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callbacks)

    /**
     * Null until a row is tapped; ProductListAdapter sets it and redraws to move the highlight.
     */
    var selectedProduct: ProductInfo.VipSvip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int) = ProductListFragment.newInstance(position)
        }
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager, callbacks).attach()

        findViewById<View>(R.id.purchase_button).setOnClickListener {
            val product = selectedProduct
            if (product == null) {
                AppHelper.showToast(this, null, getString(R.string.pay_select_toast))
            } else {
                payLauncher.launch(Intent(this, ChromeViewActivity::class.java).apply {
                    putExtra("extra_url", product.payUrl)
                    putExtra("extra_title", product.name)
                })
            }
        }

        productViewModel.productList.observe(this) { result ->
            ProductInfoHandler(result)
            result.onFailure { AppHelper.showToast(this, it.message, getString(R.string.error_get_product)) }
        }
        // What the server now holds for this user replaces the stored level and end time.
        lineNodeViewModel.memberInfoData.observe(this) { result ->
            result.getOrNull()?.result?.userInfo?.let {
                // Level goes to the settings store and end time to the secure store, where
                // getUserLevel and getMemberEndTime read them.
                MmkvDataManager.userMmkv.encode("USER_LEVEL", it.level)
                MmkvDataManager.putLong("MEMBER_END_TIME", it.endTime)
            }
            result.onFailure { AppHelper.showToast(this, it.message, getString(R.string.error_server)) }
        }
        productViewModel.refresh(true)
    }
}
