/*
 * Checks the screens the home drawer opens, top-up, payment, share, help and anti-lost, each built
 * from the intent the home screen actually started. Every test starts from a freshly set up home
 * with its start queue cleared; pick runs a menu item and returns the intent it started. Product
 * and pay screens are built from their for-result intents, and their results are handed back by
 * hand with receiveResult, as the system would. The server's user level is set directly to decide
 * what a payment check returns, and the outcome is read back from MmkvDataManager and the home
 * header.
 */
package com.selnetia.xv0ipm9cwt02.ui.menu

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.product.ProductActivity
import com.selnetia.xv0ipm9cwt02.Screens
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.repository.login
import com.selnetia.xv0ipm9cwt02.ui.ChromeViewActivity
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/** The home drawer's screens, each opened from the drawer as the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Test server URL; the pay and share links are compared against it.
     */
    private lateinit var url: String
    /**
     * Home built in setUp; drawer picks and result delivery go through it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        url = TestServer.use()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        Screens.settle(300)
        // Clears the starts from setup so pick returns only the item's own intent.
        shadowOf(home).clearNextStartedActivities()
    }

    /** Picks a drawer item; returns the intent the home screen started. */
    private fun pick(itemId: Int): Intent {
        // performIdentifierAction runs the same handling as a tap on the item.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        return shadowOf(home).nextStartedActivity
    }

    private fun list(product: ProductActivity, tab: Int): RecyclerView? =
        product.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById(R.id.subscription_item_list)

    private fun openProducts(): ProductActivity {
        pick(R.id.menu_top_up)
        // Top-up goes through the home screen's productLauncher (a result comes back to home).
        val product = Robolectric.buildActivity(ProductActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        // Waits until the first tab holds rows from the server.
        Screens.settle(20_000) { (list(product, 0)?.adapter?.itemCount ?: 0) > 0 }
        return product
    }

    private fun row(product: ProductActivity, tab: Int, position: Int): View {
        // A row's view holder exists only once laid out, so it is polled for before use.
        Screens.settle(5_000) { list(product, tab)?.findViewHolderForAdapterPosition(position) != null }
        return list(product, tab)!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Purchase: the pay page opens in the app's web page screen; returns that screen. */
    private fun purchase(product: ProductActivity): ChromeViewActivity {
        product.findViewById<View>(R.id.purchase_button).performClick()
        return Robolectric.buildActivity(ChromeViewActivity::class.java, shadowOf(product).nextStartedActivityForResult.intent).setup().get()
    }

    /** Leaves the pay page with back; what it gives back reaches the product screen, as the system hands it on. */
    private fun leave(pay: ChromeViewActivity, product: ProductActivity) {
        pay.onBackPressedDispatcher.onBackPressed()
        assertTrue(pay.isFinishing)
        // Passing the pay page's result code and data to the product screen is what makes it show
        // the payment dialog.
        shadowOf(product).receiveResult(pay.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        Screens.settle(200)
    }

    private fun paymentDialog(product: ProductActivity) =
        product.supportFragmentManager.findFragmentByTag("PaymentDialogFragment") as DialogFragment?

    @Test
    fun topUpListsServerProductsInVipAndSvipTabsAndPurchaseOpensThePayPage() {
        val product = openProducts()
        val tabs = product.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf(product.getString(R.string.vip_desc), product.getString(R.string.svip_desc)),
            (0..1).map { tabs.getTabAt(it)!!.text })
        val vip = row(product, 0, 0)
        assertEquals("VIP Monthly", vip.findViewById<TextView>(R.id.subscription_title).text)
        assertEquals(product.getString(R.string.days, 30), vip.findViewById<TextView>(R.id.subscription_price_per_day).text)
        // Nothing chosen yet: purchase opens nothing.
        product.findViewById<View>(R.id.purchase_button).performClick()
        assertNull(shadowOf(product).nextStartedActivityForResult)

        // Switching to the second tab creates its page, so its rows can be found.
        product.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        val svip = row(product, 1, 1)
        assertEquals("SVIP Yearly", svip.findViewById<TextView>(R.id.subscription_title).text)
        svip.performClick()
        val pay = purchase(product)
        assertEquals("SVIP Yearly", pay.findViewById<TextView>(R.id.title).text)
        // The pay page loads the server's pay path with the chosen product's id.
        assertEquals("${url}pay?product=12", shadowOf(pay.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun leavingThePayPageAsksForPaymentAndPaidTakesOnlyTheLevelTheServerHolds() {
        login("alice", "alice123")
        val product = openProducts()
        row(product, 0, 0).performClick()
        leave(purchase(product), product)
        paymentDialog(product)!!.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming makes the product screen check membership; the answer lands in
        // memberInfoData.
        Screens.settle(20_000) { product.lineNodeViewModel.memberInfoData.value != null }
        assertEquals(0, MmkvDataManager.getUserLevel()) // the stand-in answers unpaid

        // 86,400 s times 30 is 2,592,000 s, thirty days from now in epoch seconds.
        val endTime = System.currentTimeMillis() / 1000 + 86_400L * 30
        ApiServer.shared.setUserLevel("alice", 2, endTime)
        leave(purchase(product), product)
        paymentDialog(product)!!.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        Screens.settle(20_000) { MmkvDataManager.getUserLevel() == 2 }
        assertEquals(2, MmkvDataManager.getUserLevel())
        assertEquals(endTime, MmkvDataManager.getMemberEndTime())

        val badge = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.badgeView)
        // The badge stays hidden until home receives the product screen's result.
        assertEquals(View.GONE, badge.visibility)
        product.finish()
        // The product screen's result code with no data reaches home, which reloads the user and
        // shows the badge.
        shadowOf(home).receiveResult(product.intent, shadowOf(product).resultCode, null)
        Screens.settle(20_000) { badge.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, badge.visibility)
    }

    @Test
    fun shareShowsInviteNumbersAndServerShareInfoAndSharesTheLink() {
        // 3 people and 7200 s must show as 3 and 02:00:00.
        home.recommNumber = 3
        home.recommInterval = 7200L
        val share = Robolectric.buildActivity(ShareActivity::class.java, pick(R.id.menu_share)).setup().get()
        val link = share.findViewById<TextView>(R.id.subtitle)
        Screens.settle(20_000) { link.text.isNotEmpty() }
        assertEquals("3", share.findViewById<TextView>(R.id.numberPeople).text)
        assertEquals("02:00:00", share.findViewById<TextView>(R.id.numberHours).text)
        assertEquals("${url}share?code=${MmkvDataManager.getShareInfo()!!.code}", link.text.toString())
        assertEquals(MmkvDataManager.getShareInfo()!!.rule, share.findViewById<TextView>(R.id.rule_view).text)

        share.findViewById<View>(R.id.shareLinkButton).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text ends with the link shown on screen.
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link.text.toString()))
    }

    @Test
    fun helpShowsTheTitleAndLoadsTheHelpPage() {
        val help = Robolectric.buildActivity(ChromeViewActivity::class.java, pick(R.id.menu_help)).setup().get()
        assertEquals(help.getString(R.string.faq), help.findViewById<TextView>(R.id.title).text)
        assertEquals(home.helpUrl, shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun antiLostShowsTheHomeAddressAndHomeOpensItInTheBrowserChooser() {
        val antiLost = Robolectric.buildActivity(AntiLostActivity::class.java, pick(R.id.menu_lost)).setup().get()
        // The anti-lost screen shows the home address as its tip text.
        assertEquals(home.homeUrl, antiLost.findViewById<TextView>(R.id.tv_tips).text.toString())

        // The home item opens a chooser wrapping a VIEW intent for the home URL.
        val chooser = pick(R.id.menu_home)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(home.homeUrl, view.dataString)
    }
}
