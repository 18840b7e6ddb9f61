/*
 * Shows VIP and SVIP line lists in a tabbed pager, filling the adapter from the MMKV cache first
 * and then refreshing through the view model. Results from lineInfoData update the adapter and the
 * cache only when they differ from what is held. Failures either clear the session and show a
 * kicked dialog, or show a toast. onCreate and onResume run the same cache-then-load step, so a
 * fresh start issues two loads and every resume issues another.
 */
package com.selnetia.app.ui.line

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.databinding.ActivityLineNodeBinding
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.cube.exception.ClientException
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import unnamed.AppHelper

class LineNodeActivity : BaseActivity() {

    lateinit var binding: ActivityLineNodeBinding
    lateinit var lineViewPagerAdapter: LineViewPagerAdapter

    /**
     * The factory ignores modelClass and always builds a LineNodeViewModel bound to this activity,
     * returning it through an unchecked cast.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LineNodeViewModel(this@LineNodeActivity) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLineNodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lineViewPagerAdapter = LineViewPagerAdapter(this)
        
        binding.viewPager.adapter = lineViewPagerAdapter
        
        // Titles are picked by the adapter's page constants; any other position gets an empty tab
        // title.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = when(position) {
                LineViewPagerAdapter.PAGE_VIP -> getString(R.string.vip_line_title)
                LineViewPagerAdapter.PAGE_SVIP -> getString(R.string.svip_line_title)
                else -> ""
            }
        }.attach()

        binding.btnBack.setOnClickListener {
            finish()
        }

        // With no cache the load runs with a loading indicator; with a cache the stored result is
        // shown at once and the refresh runs without one.
        val cachedInfo = MmkvDataManager.getLineInfo()
        if (cachedInfo == null) {
            lineNodeViewModel.loadLineInfo(showLoading = true)
        } else {
            if (lineViewPagerAdapter.result != cachedInfo) {
                lineViewPagerAdapter.result = cachedInfo
                lineViewPagerAdapter.notifyDataSetChanged()
            }
            lineNodeViewModel.loadLineInfo(showLoading = false)
        }

        // The != checks use equals, so an unchanged result neither redraws the pager nor rewrites
        // the cache.
        lineNodeViewModel.lineInfoData.observe(this) { res ->
            res.getOrNull()?.let { info ->
                if (lineViewPagerAdapter.result != info.result) {
                    lineViewPagerAdapter.result = info.result
                    lineViewPagerAdapter.notifyDataSetChanged()
                }
                if (MmkvDataManager.getLineInfo() != info.result) {
                    MmkvDataManager.saveLineInfo(info.result)
                }
            }
            res.onFailure {
                // Kicked sessions get a dialog; client-side errors stay silent
                if (it is BusinessKickedException) {
                    // Session data is cleared before the dialog appears, and the exception message
                    // is shown when present.
                    AppHelper.clearSessionData(this)
                    AppHelper.showKickedDialog(this, supportFragmentManager, it.message ?: getString(R.string.user_kicked))
                } else if (it !is ClientException) {
                    AppHelper.showToast(this, it.message, getString(R.string.error_get_line))
                }
                // The stack trace is printed for every failure, including silent client errors.
                it.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cache is read again here so that a result saved while the activity was paused
        // reaches the adapter before the background refresh.
        val cachedInfo = MmkvDataManager.getLineInfo()
        if (cachedInfo == null) {
            lineNodeViewModel.loadLineInfo(showLoading = true)
        } else {
            if (lineViewPagerAdapter.result != cachedInfo) {
                lineViewPagerAdapter.result = cachedInfo
                lineViewPagerAdapter.notifyDataSetChanged()
            }
            lineNodeViewModel.loadLineInfo(showLoading = false)
        }
    }

    companion object {
        const val defaultTab = 0
    }
}
