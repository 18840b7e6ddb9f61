/*
 * Builds the page's list from its arguments and gives the adapter this page's node model, the VPN
 * consent launcher and the fragment itself. HomeObserver then updates the list whenever that model
 * publishes line data. The VPN is started only from the consent result.
 */
package com.selnetia.app.ui.line

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.app.R
import com.selnetia.app.service.V2RayServiceManager
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.ui.home.HomeObserver

/**
 * One page of the line screen: the country groups of its tab ("tabType" VIP or SVIP, "data").
 */
class LineListFragment : Fragment() {

    // Each page has its own model, so a node result reaches only the list whose line was chosen.
    private val lineNodeViewModel: LineNodeViewModel by viewModels { LineNodeViewModel.Factory(requireActivity().application) }

    // VPN consent asked before connecting; once granted the chosen line starts.
    private val requestVpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result code, such as a dismissed dialog, starts nothing.
        if (it.resultCode == Activity.RESULT_OK) V2RayServiceManager.startV2Ray(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must itself be a RecyclerView, or this cast throws.
        val recyclerView = inflater.inflate(R.layout.fragment_line_list, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A missing "data" argument shows an empty list, and a missing "tabType" falls back to
        // VIP.
        val data = requireArguments().getParcelableArrayList<LineInfo.VipSvip>("data") ?: arrayListOf()
        val adapter = LineListAdapter(
            requireArguments().getString("tabType") ?: "VIP",
            data,
            recyclerView,
            parentFragmentManager,
            lineNodeViewModel,
            requestVpnPermission,
            this
        )
        recyclerView.adapter = adapter
        // Bound to the fragment's lifecycle; HomeObserver receives the list view and the adapter
        // so it can redraw rows.
        lineNodeViewModel.lineInfoData.observe(this, HomeObserver(recyclerView, 1, adapter))
        return recyclerView
    }
}
