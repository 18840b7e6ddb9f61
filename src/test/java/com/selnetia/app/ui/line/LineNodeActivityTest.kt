/*
 * Robolectric tests for the line list screen. Each test opens LineNodeActivity and checks its VIP
 * and SVIP lists, dialogs, stored values, toasts and started intents. Helpers find a tab's
 * RecyclerView among the added LineListFragments, click a group or sub-row, and confirm a
 * CommonDialogFragment found by tag. Screens.settle gets a time budget and often a condition, so
 * assertions follow the background requests.
 */
package com.selnetia.app.ui.line

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.app.R
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.ui.login.LoginActivity
import com.selnetia.app.ui.product.ProductActivity
import com.selnetia.cube.network.ApiClient
import com.selnetia.xv0ipm9cwt02.Screens
import com.selnetia.xv0ipm9cwt02.TestServer
import com.selnetia.xv0ipm9cwt02.common.CommonDialogFragment
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.repository.login
import com.selnetia.xv0ipm9cwt02.service.CubeVpnService
import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import server.ApiServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LineNodeActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.use()
        ShadowVpnService.setPrepareResult(null) // VPN consent granted
    }

    /** Makes the user a member for a day (the stand-in answers unpaid), then logs in as the login screen does (token, level). */
    private fun signIn(user: String, password: String, level: Int) {
        // The end time is now plus 86 400 s.
        ApiServer.shared.setUserLevel(user, level, System.currentTimeMillis() / 1000 + 86_400)
        val info = login(user, password).result
        // The level written comes from the server's login answer, not from the argument.
        MmkvDataManager.getSettingsStorage().encode("USER_LEVEL", info.level)
    }

    private fun open(): LineNodeActivity {
        val activity = Robolectric.buildActivity(LineNodeActivity::class.java).setup().get()
        // open() returns once the VIP list has laid out rows and the line info is cached; `?: 0 >
        // 0` reads as (childCount ?: 0) > 0, so a missing list counts as empty.
        Screens.settle(8000) { activity.list("VIP")?.layoutManager?.childCount ?: 0 > 0 && MmkvDataManager.getLineInfo() != null }
        return activity
    }

    /**
     * Only fragments still added count, and tabs are told apart by the adapter's tabType, so a
     * page the pager has dropped gives null.
     */
    private fun LineNodeActivity.list(tab: String): RecyclerView? = supportFragmentManager.fragments
        .filterIsInstance<LineListFragment>().filter { it.isAdded }.mapNotNull { it.view as? RecyclerView }
        .firstOrNull { (it.adapter as LineListAdapter).tabType == tab }

    /**
     * findViewHolderForAdapterPosition is null for rows not laid out, so the cast throws for such
     * rows; the tests touch only visible ones.
     */
    private fun RecyclerView.row(i: Int) = (findViewHolderForAdapterPosition(i) as LineListAdapter.ViewHolder).binding
    private fun RecyclerView.names() = (adapter as LineListAdapter).lineList.map { it.country.name }
    /**
     * createdFromResId tells which drawable resource an ImageView shows, so icons are compared by
     * resource id.
     */
    private fun ImageView.res() = shadowOf(drawable).createdFromResId
    /**
     * Radio icons of the expanded group's sub-rows in on-screen order; with nothing expanded,
     * row(-1) has no holder and the call fails.
     */
    private fun RecyclerView.subRadios() = (0 until row((adapter as LineListAdapter).expandedPosition).rvSubList.childCount)
        .map { row((adapter as LineListAdapter).expandedPosition).rvSubList.getChildAt(it).findViewById<ImageView>(R.id.radio_icon).res() }

    private fun click(list: RecyclerView, group: Int, sub: Int? = null) {
        // Group clicks go to the row's root and sub clicks to the sub-list's child view, followed
        // by a short settle for the dialog.
        if (sub == null) list.row(group).root.performClick() else list.row(group).rvSubList.getChildAt(sub).performClick()
        Screens.settle(300)
    }

    /**
     * Dialogs are found by the tag they were shown with; null when none is present.
     */
    private fun LineNodeActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as CommonDialogFragment?

    private fun confirm(dialog: CommonDialogFragment?): String {
        // Returns the button's text, so a test can check which action the dialog offered, such as
        // connect now or buy VIP.
        val button = dialog!!.requireView().findViewById<TextView>(R.id.btn_confirm)
        button.performClick()
        Screens.settle(300)
        return button.text.toString()
    }

    private fun nodeInfoArrives(activity: LineNodeActivity, lineId: String) {
        val adapter = activity.list("VIP")!!.adapter as LineListAdapter
        adapter.lineNodeViewModel.loadNodeInfo(lineId, true)
        Screens.settle(5000) { MmkvDataManager.getSelectedNodeId() == 1000 + lineId.toInt() }
        Screens.settle(700)
    }

    /**
     * Loading dialogs are those whose layout holds loading_text; ShadowDialog keeps every dialog
     * shown in the test, dismissed ones included.
     */
    private fun loadingDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.loading_text) != null }

    @Test
    fun opensWithVipAndSvipTabsCachedFirstThenFromServerAndBackCloses() {
        // One cached group with a single line, so the cached result can be told apart from the
        // server's.
        val cached = LineInfo.Result(listOf(LineInfo.VipSvip(LineInfo.Country("Cached", "0"), listOf(LineInfo.Line(1, "Old", 1, "")))), emptyList())
        MmkvDataManager.saveLineInfo(cached)
        val controller = Robolectric.buildActivity(LineNodeActivity::class.java).create()
        val activity = controller.get()
        assertEquals(cached, activity.lineViewPagerAdapter.result) // before the request starts
        controller.start().resume().visible()
        val tabs = activity.binding.tabLayout
        // Tab titles come from the pager in VIP, then SVIP order.
        assertEquals(listOf("VIP", "SVIP"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Waits until the server's answer has replaced the cached result.
        Screens.settle(8000) { activity.lineViewPagerAdapter.result != cached && activity.list("VIP") != null }
        assertEquals(listOf("Japan", "Singapore", "United States"), activity.list("VIP")!!.names())
        // The server's result is also written to storage.
        assertEquals(activity.lineViewPagerAdapter.result, MmkvDataManager.getLineInfo())
        // Switching the pager creates the SVIP page, whose list is then available.
        activity.binding.viewPager.currentItem = 1
        Screens.settle(300)
        assertEquals(listOf("Japan", "Germany", "United States"), activity.list("SVIP")!!.names())

        activity.binding.btnBack.performClick()
        // Back calls finish().
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyAnEmptyCacheShowsTheLoadingDialogUntilTheListsArrive() {
        val first = open()
        // single() requires exactly one loading dialog, and by now it has been hidden because the
        // lists arrived.
        val dialog = loadingDialogs().single()
        assertEquals(first.getString(R.string.loading), dialog.findViewById<TextView>(R.id.loading_text).text.toString())
        assertFalse(dialog.isShowing)
        assertNotNull(first.list("VIP"))

        first.binding.btnBack.performClick()
        open() // the lines are cached now
        // Still one: the second opening, with a cache in place, created no loading dialog of its
        // own.
        assertEquals(1, loadingDialogs().size)
    }

    @Test
    fun withNoHostAnsweringTheLoadingDialogGoesAndNoErrorShows() {
        // ServerSocket(0) takes a free local port and closes it at once, so the only host refuses
        // connections.
        ApiClient.allHosts.apply { clear(); add("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") }
        Robolectric.buildActivity(LineNodeActivity::class.java).setup()
        // Waits until ApiClient has tried every host and the loading dialog has been dismissed.
        Screens.settle(8000) { ApiClient.exhausted && loadingDialogs().isNotEmpty() && !loadingDialogs()[0].isShowing }
        assertFalse(loadingDialogs().single().isShowing)
        // No toast: the failed request is not reported to the user.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachTabKeepsItsOwnPageWhenTheListsAreEqualOrMissing() {
        ApiClient.allHosts.apply { clear(); add("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") } // the cache stays
        val groups = listOf(LineInfo.VipSvip(LineInfo.Country("Same", "0"), listOf(LineInfo.Line(1, "One", 1, ""))))
        // VIP and SVIP hold equal lists.
        MmkvDataManager.saveLineInfo(LineInfo.Result(groups, groups))
        val activity = Robolectric.buildActivity(LineNodeActivity::class.java).setup().get()
        Screens.settle(500)
        activity.binding.viewPager.currentItem = 1
        Screens.settle(500)
        assertNotNull(activity.list("SVIP"))

        val pager = activity.lineViewPagerAdapter
        // With result cleared, containsItem still reports both page ids, so neither page is
        // dropped.
        pager.result = null
        assertTrue(pager.containsItem(pager.getItemId(0)) && pager.containsItem(pager.getItemId(1)))
    }

    @Test
    fun groupsExpandAndCollapseAndShowTheStoredSelection() {
        signIn("vip", "vip12345", 2)
        MmkvDataManager.setUseServerInfo("102|Japan|601|Tokyo 2")
        val list = open().list("VIP")!!
        // Group 0, Japan, has several lines, so it shows the expand arrow.
        assertEquals(R.drawable.icon_arrow_down, list.row(0).ivIndicator.res())
        assertEquals(R.drawable.icon_radio, list.row(1).ivIndicator.res()) // single-line group
        assertEquals(R.drawable.flag_602, list.row(1).ivCountryIcon.res())

        click(list, 0)
        assertEquals(R.drawable.icon_arrow_up, list.row(0).ivIndicator.res())
        assertTrue(list.row(0).layoutSubList.visibility == View.VISIBLE)
        assertEquals(listOf(R.drawable.icon_radio, R.drawable.icon_radio_select, R.drawable.icon_radio), list.subRadios())

        // A second click on the same group collapses it.
        click(list, 0)
        assertEquals(R.drawable.icon_arrow_down, list.row(0).ivIndicator.res())
        assertFalse(list.row(0).layoutSubList.visibility == View.VISIBLE)
    }

    @Test
    fun connectNowStoresTheLineLoadsTheNodeAndConnects() {
        signIn("vip", "vip12345", 2)
        val activity = open()
        val list = activity.list("VIP")!!
        click(list, 0)
        // Expands Japan, then picks its second line, which opens the connect dialog.
        click(list, 0, 1)
        assertEquals(activity.getString(R.string.connect_now), confirm(activity.dialog("ConnectDialogFragment")))
        // The connect has happened once a started service is recorded.
        Screens.settle(5000) { shadowOf(app).peekNextStartedService() != null }

        assertEquals("102|Japan|601|Tokyo 2", MmkvDataManager.getUseServerInfo())
        // Node id is 1000 plus the line id 102.
        assertEquals(1102, MmkvDataManager.getSelectedNodeId())
        // The stored server config holds an outbounds section.
        assertTrue(MmkvDataManager.getSelectedServer()!!.contains("outbounds"))
        assertEquals(CubeVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The toast names the newly chosen line.
        assertEquals(activity.getString(R.string.line_switch_tips, "Tokyo 2"), ShadowToast.getTextOfLatestToast())
        // The list now marks the chosen line as selected.
        assertEquals(R.drawable.icon_radio_select, list.subRadios()[1])
    }

    @Test
    fun aDisabledLineOffersTheMembershipAndOpensTheProductsPage() {
        login("vip", "vip12345") // no payment: a free user
        val activity = open()
        click(activity.list("VIP")!!, 1) // Singapore, VIP only
        // A free user gets the buy option instead of connect, and confirming it opens the products
        // page without storing a selection.
        assertEquals(activity.getString(R.string.buy_vip), confirm(activity.dialog("ConnectDialogFragment")))
        assertEquals(ProductActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(MmkvDataManager.getUseServerInfo())
    }

    @Test
    fun aKickedSessionLogsOutAndItsDialogLeadsToLogin() {
        val stale = login("vip", "vip12345").result.token
        login("vip", "vip12345") // a newer login makes the first token stale
        // Putting the older token back makes the next request come from a replaced session.
        MmkvDataManager.getSettingsStorage().encode("USER_TOKEN", stale)
        val activity = Robolectric.buildActivity(LineNodeActivity::class.java).setup().get()
        // The server rejects the stale token and the kicked dialog appears.
        Screens.settle(8000) { activity.dialog("KickedDialogFragment") != null }

        // The token is cleared to empty before the user acts on the dialog.
        assertEquals("", MmkvDataManager.getUserToken())
        confirm(activity.dialog("KickedDialogFragment"))
        // Confirming starts LoginActivity from the application context.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anotherServerErrorShowsTheServersMessage() {
        val activity = open()
        val viewModel = (activity.list("VIP")!!.adapter as LineListAdapter).lineNodeViewModel
        viewModel.loadNodeInfo("201", true) // an SVIP line asked for by a free user: the server refuses it (403)
        Screens.settle(5000) { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the server's own message text.
        assertEquals("This line needs a higher membership", ShadowToast.getTextOfLatestToast())
        // A refused node leaves no stored selection.
        assertNull(MmkvDataManager.getUseServerInfo())
    }

    @Test
    fun backOnHomeTheLineButtonShowsTheChosenLine() {
        signIn("vip", "vip12345", 2)
        val activity = open()
        click(activity.list("VIP")!!, 1) // Singapore, one line
        confirm(activity.dialog("ConnectDialogFragment"))
        // Waits until the chosen line is stored, then leaves the list.
        Screens.settle(5000) { MmkvDataManager.getUseServerInfo() != null }
        activity.binding.btnBack.performClick()

        // A fresh HomeActivity reads the stored choice and shows the line's country on its line
        // button.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        Screens.settle(3000)
        assertEquals("Singapore", home.binding.lineButton.text.toString())
    }

    @Test
    fun theStoredSelectionIsFoundByItsLineId() {
        signIn("svip", "svip1234", 3)
        MmkvDataManager.setUseServerInfo("111|Singapore|602|Singapore")
        val activity = open()
        val vip = activity.list("VIP")!!
        assertEquals(1, (vip.adapter as LineListAdapter).selectedLinePosition)
        assertEquals(R.drawable.icon_radio_select, vip.row(1).ivIndicator.res())
        activity.binding.viewPager.currentItem = 1
        Screens.settle(500)
        // The same selection is not in the SVIP list, so its adapter keeps -1.
        assertEquals(-1, (activity.list("SVIP")!!.adapter as LineListAdapter).selectedLinePosition)
    }

    @Test
    fun nodeInfoWithoutSelectionStoresTheLevelsDefaultLineUnlessAGroupIsExpanded() {
        signIn("svip", "svip1234", 3)
        val activity = open()
        activity.binding.viewPager.currentItem = 1 // the SVIP page stays alive once shown
        Screens.settle(500)
        activity.binding.viewPager.currentItem = 0
        Screens.settle(500)
        click(activity.list("VIP")!!, 0) // Japan expanded, no line chosen in it
        // Node info for 221 arrives while a group is expanded, so no default line is stored.
        nodeInfoArrives(activity, "221")
        assertNull(MmkvDataManager.getUseServerInfo())

        click(activity.list("VIP")!!, 0) // collapsed
        // With nothing expanded, node info for 212 stores the level's default line.
        nodeInfoArrives(activity, "212")
        assertEquals("201|Japan|601|Tokyo Premium", MmkvDataManager.getUseServerInfo()) // level 3: first SVIP line
    }

    @Test
    fun nodeInfoForAFreeUserStoresNoLineAndTheListOpensAgain() {
        // A plain account that has not paid.
        login("bob", "bob12345")
        val activity = open()
        nodeInfoArrives(activity, "0") // the free line
        // Node info for a free user stores no line.
        assertNull(MmkvDataManager.getUseServerInfo())
        activity.binding.btnBack.performClick()
        // Reopened, the VIP list selects nothing.
        assertEquals(-1, (open().list("VIP")!!.adapter as LineListAdapter).selectedLinePosition)
    }
}
