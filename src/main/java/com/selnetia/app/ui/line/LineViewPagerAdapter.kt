package com.selnetia.app.ui.line

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import unnamed.AppLogger

/**
 * There are exactly two fixed tabs: position 0 is VIP and position 1 is SVIP.
 */
class LineViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    var result: LineInfo.Result? = null

    override fun createFragment(position: Int): Fragment {
        val tabType = if (position == PAGE_VIP) "VIP" else "SVIP"
        val data = if (position == PAGE_VIP) result?.vip else result?.svip
        AppLogger.debug("ViewPagerAdapter createFragment: $tabType, data size: ${data?.size ?: 0}")
        val fragment = LineListFragment()
        val bundle = Bundle()
        bundle.putString("tabType", tabType)
        // A null list is passed as empty, so the fragment always receives a "data" list.
        bundle.putParcelableArrayList("data", ArrayList(data ?: emptyList()))
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemCount(): Int = 2

    /**
     * The id follows the list's hashCode, so new result contents change the id and the fragment is
     * recreated instead of reused. With no list, the position is the id. The VIP id is even and the
     * SVIP id odd, so equal lists never give both tabs one id.
     */
    override fun getItemId(position: Int): Long {
        return if (position == PAGE_VIP) {
            (result?.vip?.hashCode()?.toLong() ?: 0L) * 2
        } else {
            (result?.svip?.hashCode()?.toLong() ?: 0L) * 2 + 1
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        // 检查是否包含指定 ID 的 Fragment
        return when (itemId) {
            getItemId(PAGE_VIP) -> true
            getItemId(PAGE_SVIP) -> true
            else -> false
        }
    }

    companion object {
        const val PAGE_VIP = 0
        const val PAGE_SVIP = 1
    }
}
