/*
 * Shows one tab's line groups, VIP or SVIP, as country rows: a group with more than one line
 * expands into a nested list of its lines, and a group with a single line shows a radio icon
 * instead. When attached, it observes three LiveData streams on the view model. Node info stores
 * the chosen node, starts the VPN service after a permission check and schedules a health check.
 * Member info refreshes the stored level and end time, and node status reports a failed check. The
 * selection is shared through selectedLinePosition, expandedPosition and selectedSubPositions, and
 * is persisted as "id|country name|country icon|line name".
 */
package com.selnetia.app.ui.line

import android.content.Intent
import android.net.VpnService
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.common.LastItemDividerItemDecoration
import com.selnetia.xv0ipm9cwt02.databinding.ServerListItemBinding
import com.selnetia.xv0ipm9cwt02.databinding.SubListItemBinding
import com.selnetia.cube.exception.BusinessKickedException
import com.selnetia.cube.exception.ClientException
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.app.service.V2RayServiceManager
import com.selnetia.app.storage.MmkvDataManager
import unnamed.ActivityResultHandler
import unnamed.AppHelper
import unnamed.AppUtils
import unnamed.DialogActionHandler
import unnamed.DialogFactory
import unnamed.ItemClickListener
import unnamed.SubItemClickListener
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class LineListAdapter(
    val tabType: String,
    val lineList: MutableList<LineInfo.VipSvip>,
    val recyclerView: RecyclerView,
    val fragmentManager: FragmentManager,
    val lineNodeViewModel: LineNodeViewModel,
    val requestVpnPermission: ActivityResultLauncher<Intent>,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Time of the most recent service start; it tags each health check so a failure result only
     * counts when its time matches this value.
     */
    var connectStartTime: Long = 0

    /**
     * Index in lineList of the group whose line is in use, or -1 when none is known.
     */
    var selectedLinePosition: Int = -1

    /**
     * Index of the expanded group row, or -1 when every row is collapsed.
     */
    var expandedPosition: Int = -1

    var lastSelectedGroup: Int = -1


    /**
     * Sub-list adapters keyed by group position, present only while that group's row is bound in
     * the expanded state.
     */
    val subAdapters = mutableMapOf<Int, LineSubListAdapter>()
    // 记录每个线路组选中的子项位置
    val selectedSubPositions = mutableMapOf<Int, Int>()


    val lifecycleOwner: LifecycleOwner = lifecycleOwner


    /**
     * Finds the group that holds the stored line, for example "42|Japan|jp|Tokyo 1" gives id 42.
     * toInt throws NumberFormatException when the first field is not an integer.
     */
    init {
        val nodeInfo = MmkvDataManager.getUseServerInfo()
        if (nodeInfo != null) {
            // 初始化时遍历所有线路组查找选中位置
            val parts = nodeInfo.split("|")
            val selectedId = parts[0].toInt()

            for ((index, group) in lineList.withIndex()) {
                val found = group.linelist.any { it.id == selectedId }
                if (found) {
                    selectedLinePosition = index
                    break
                }
            }
        }
    }

    /**
     * Initializers run in declaration order, so the init block above has already run here; the
     * cast throws ClassCastException unless the lifecycle owner is a Fragment.
     */
    val activityLauncher = (lifecycleOwner as Fragment).registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 23)
    )


    override fun getItemCount(): Int {
        return lineList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // On success it persists the node and then picks which line to record: the expanded group,
        // then the selected group, then the first line for the user's level. On failure it reports
        // the error.
        lineNodeViewModel.nodeInfoData.observe(lifecycleOwner) { result ->
            val info = result.getOrNull()
            val domain = MmkvDataManager.getDomain()
            if (info != null) {
                // Node id and server data are written only when they differ from what is stored,
                // which avoids redundant storage writes.
                if (MmkvDataManager.getSelectedNodeId() != info.result.nodeid) {
                    MmkvDataManager.getMainStorage()?.encode("SELECTED_NODE_ID", info.result.nodeid)
                }
                if (MmkvDataManager.getSelectedServer() != info.result.nodedata) {
                    MmkvDataManager.getMainStorage()?.encode("SELECTED_SERVER", info.result.nodedata)
                }
                // 延迟后在主线程检查 VPN 权限并启动服务
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // prepare returns null when VPN consent is already granted; otherwise the
                        // returned intent opens the system consent screen through
                        // requestVpnPermission.
                        val intent = VpnService.prepare(recyclerView.context)
                        if (intent == null) {
                            V2RayServiceManager.startV2Ray(recyclerView.context)
                            connectStartTime = System.currentTimeMillis()
                            if (!domain.isNullOrEmpty()) {
                                GlobalScope.launch {
                                    // The health check runs three seconds after the start and
                                    // passes the current connectStartTime, so the view model can
                                    // tag its result for the nodeStatus observer.
                                    val url = domain + AppHelper.buildHealthCheckUrl()
                                    delay(3000L)
                                    lineNodeViewModel.nodeStatusCheck(connectStartTime, url)
                                }
                            }
                        } else {
                            requestVpnPermission.launch(intent)
                        }
                    }

                // While a row is expanded, only that group's recorded sub line is used, and the
                // observer returns even when no sub line is recorded, which skips both fallbacks
                // below.
                if (expandedPosition != -1) {
                    if (subAdapters[expandedPosition] != null) {
                        val subPosition = selectedSubPositions[expandedPosition] ?: -1
                        if (subPosition != -1) {
                            val group = lineList[expandedPosition]
                            val line = group.linelist[subPosition]
                            AppUtils.showToast(
                                recyclerView.context,
                                recyclerView.context.getString(R.string.line_switch_tips, line.name)
                            )
                            val serverInfo = "${line.id}|${group.country.name}|${group.country.icon}|${line.name}"
                            if (MmkvDataManager.getUseServerInfo() != serverInfo) {
                                MmkvDataManager.setUseServerInfo(serverInfo)
                            }
                            selectedLinePosition = expandedPosition
                            notifyItemChanged(selectedLinePosition)
                        }
                    }
                    return@observe
                }

                // With no recorded sub line the group's first line is used: selected group 2 with
                // no entry in selectedSubPositions records lineList[2].linelist[0].
                if (selectedLinePosition != -1) {
                    val subPosition = selectedSubPositions[selectedLinePosition] ?: 0
                    val group = lineList[selectedLinePosition]
                    val line = group.linelist[subPosition]
                    AppUtils.showToast(
                        recyclerView.context,
                        recyclerView.context.getString(R.string.line_switch_tips, line.name)
                    )
                    val serverInfo = "${line.id}|${group.country.name}|${group.country.icon}|${line.name}"
                    if (MmkvDataManager.getUseServerInfo() != serverInfo) {
                        MmkvDataManager.setUseServerInfo(serverInfo)
                    }
                    return@observe
                }

                // 未选择线路时按会员等级使用第一条线路
                var serverInfo = ""
                // The !! throws when no level is stored; levels other than 2 and 3 leave
                // serverInfo empty, so nothing is written.
                val level = MmkvDataManager.getUserLevel()!!
                val lineInfo = MmkvDataManager.getLineInfo()
                if (level == 2) {
                    serverInfo = "${lineInfo?.vip?.getOrNull(0)?.linelist?.getOrNull(0)?.id}" +
                            "|${lineInfo?.vip?.getOrNull(0)?.country?.name}" +
                            "|${lineInfo?.vip?.getOrNull(0)?.country?.icon}" +
                            "|${lineInfo?.vip?.getOrNull(0)?.linelist?.getOrNull(0)?.name}"
                } else if (level == 3) {
                    // With an empty svip list every part is null, giving "null|null|null|null",
                    // whose first field fails toIntOrNull and is skipped below.
                    serverInfo = "${lineInfo?.svip?.getOrNull(0)?.linelist?.getOrNull(0)?.id}" +
                            "|${lineInfo?.svip?.getOrNull(0)?.country?.name}" +
                            "|${lineInfo?.svip?.getOrNull(0)?.country?.icon}" +
                            "|${lineInfo?.svip?.getOrNull(0)?.linelist?.getOrNull(0)?.name}"
                }
                // A level with no first line of its own stores nothing, so the stored id always
                // parses.
                if (serverInfo.substringBefore("|").toIntOrNull() != null && MmkvDataManager.getUseServerInfo() != serverInfo) {
                    MmkvDataManager.setUseServerInfo(serverInfo)
                }
                return@observe
            }

            // A kicked session clears session data and shows the kicked dialog; a ClientException
            // shows nothing; any other failure shows its message with a connect-error fallback.
            // The stack trace is printed in each case.
            val e = result.exceptionOrNull()
            if (e != null) {
                if (e is BusinessKickedException) {
                    AppHelper.clearSessionData(recyclerView.context)
                    AppHelper.showKickedDialog(
                        recyclerView.context,
                        fragmentManager,
                        e.message ?: recyclerView.context.getString(R.string.user_kicked)
                    )
                } else if (e !is ClientException) {
                    AppHelper.showToast(
                        recyclerView.context,
                        result.exceptionOrNull()?.message,
                        recyclerView.context.getString(R.string.error_connect)
                    )
                }
                e.printStackTrace()
            }
        }

        // Only levels 2 and 3 trigger a line-info reload and a storage update; the end time goes
        // to secure storage while the level goes to settings storage.
        lineNodeViewModel.memberInfoData.observe(lifecycleOwner) { result ->
            result.getOrNull()?.also { response ->
                response.result.userInfo?.let {
                    if (it.level == 2 || it.level == 3) {
                        lineNodeViewModel.loadLineInfo(true)
                        if (MmkvDataManager.getMemberEndTime() != it.endTime) {
                            MmkvDataManager.secureStorage.encode(
                                "MEMBER_END_TIME",
                                it.endTime
                            )
                        }
                        if (MmkvDataManager.getUserLevel() != it.level) {
                            MmkvDataManager.getSettingsStorage()?.encode(
                                "USER_LEVEL",
                                it.level
                            )
                        }
                    }
                }

            } ?: run {
                // Runs only when the result carries no value (a failure); a success without
                // userInfo does nothing.
                AppHelper.showToast(
                    recyclerView.context,
                    result.exceptionOrNull()?.message,
                    recyclerView.context.getString(R.string.error_server)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        }


        // The pair holds the check result and the connect time it belongs to; a failure from an
        // earlier attempt, whose time no longer matches, shows no dialog.
        lineNodeViewModel.nodeStatus.observe(lifecycleOwner) { pair ->
            val ok = pair.first
            val time = pair.second
            if (!ok) {
                if (connectStartTime == time) {
                    DialogFactory.createDialogCancelable(
                        recyclerView.context.getString(R.string.dialog_title),
                        recyclerView.context.getString(R.string.dialog_vip_node_check_msg),
                        recyclerView.context.getString(R.string.cancel),
                        recyclerView.context.getString(R.string.noted),
                        DialogActionHandler(this@LineListAdapter, 0),
                        false
                    ).show(fragmentManager, "nodeStatusNotOkFragment")
                }
            }
        }
    }

    /**
     * removeObservers drops every observer that the owner registered on these three streams, so
     * reattaching re-registers them without creating duplicates.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        with(lineNodeViewModel) {
            nodeInfoData.removeObservers(lifecycleOwner)
            memberInfoData.removeObservers(lifecycleOwner)
            nodeStatus.removeObservers(lifecycleOwner)
        }

    }

    /**
     * Groups with more than one line get an expand arrow and, when expanded, a nested list;
     * single-line groups get a radio that is selected when the row is selectedLinePosition.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vipSvipGroup = lineList[position]
        (holder as ViewHolder).binding.apply {
            tvCountryName.text = vipSvipGroup.country.name

            if (vipSvipGroup.linelist.size > 1) {
                ivCountryIcon.setImageResource(AppHelper.getFlagResId(holder.itemView.context, vipSvipGroup.country.icon))
                val isExpanded = position == expandedPosition
                ivIndicator.setImageResource(if (isExpanded) R.drawable.icon_arrow_up else R.drawable.icon_arrow_down)
                layoutSubList.isVisible = isExpanded

                if (isExpanded) {
                    itemLayout.setBackgroundResource(R.drawable.shape_common_bg_pressed)
                    tvCountryName.setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            android.R.color.white
                        )
                    )
                    // The nested list gets a new layout manager and adapter on every bind, so the
                    // sub-adapter's selection is rebuilt from storage and selectedSubPositions
                    // each time.
                    val layoutManager = LinearLayoutManager(root.context)
                    rvSubList.layoutManager = layoutManager
                    // A fresh sub adapter is built on every bind of the expanded row. Its
                    // selectedIndex is re-read from stored use-server info, or, in the selected
                    // group, from selectedSubPositions.
                    val subAdapter = LineSubListAdapter(
                        vipSvipGroup.linelist,
                        fragmentManager,
                        lineNodeViewModel,
                        position
                    ) { line, subPosition, groupPosition, country ->
                        // 记录当前选中的组和子项
                        val lastselectedPosition = selectedLinePosition
                        // The previous and new group rows are both rebound. The rebind happens on
                        // a later layout pass, after selectedSubPositions is updated below, so the
                        // new sub-adapter picks up the tapped line.
                        selectedLinePosition = groupPosition
                        notifyItemChanged(lastselectedPosition)
                        notifyItemChanged(selectedLinePosition)
                        // This updates the adapter that is currently shown, so its radio changes
                        // before the rebuilt adapter replaces it.
                        subAdapters[groupPosition]?.selectedIndex = subPosition

                        // 通知子适配器更新选中项
                        subAdapters[groupPosition]?.notifyItemChanged(subPosition)
                        // 保存子项选中状态
                        selectedSubPositions[groupPosition] = subPosition
                        lastSelectedGroup = groupPosition

                        // 弹出连接确认对话框
                        showConnectDialog(line, subPosition, groupPosition)
                    }
                    rvSubList.adapter = subAdapter
                    // 存储新adapter到map
                    subAdapters[position] = subAdapter

                    // 添加默认分割线
                    if (rvSubList.itemDecorationCount == 0) {
                        rvSubList.addItemDecoration(
                            LastItemDividerItemDecoration(
                                root.context
                            )
                        )
                    }
                } else {
                    itemLayout.setBackgroundResource(R.drawable.shape_common_button_normal)
                    tvCountryName.setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            R.color.colorItem
                        )
                    )
                    // 折叠时移除对应adapter
                    subAdapters.remove(position)
                }
            } else {
                ivCountryIcon.setImageResource(AppHelper.getFlagResId(holder.itemView.context, vipSvipGroup.country.icon))

                // 单线路组的选中状态
                val radioIcon = when (position) {
                    selectedLinePosition -> R.drawable.icon_radio_select
                    else -> R.drawable.icon_radio
                }
                ivIndicator.setImageResource(radioIcon)
                layoutSubList.isVisible = false
                itemLayout.setBackgroundResource(R.drawable.shape_common_button_normal)
                val textColor = ContextCompat.getColor(root.context, R.color.colorItem)
                tvCountryName.setTextColor(textColor)

            }
        }
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(ServerListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Each row view gets its click listener once, when the holder is created, rather than on every
     * bind.
     */
    inner class ViewHolder(val binding: ServerListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(ItemClickListener(1, this@LineListAdapter, this))

        }
    }

    /**
     * Inner class so it can read the outer lineList, selectedLinePosition and selectedSubPositions
     * while building its initial selection.
     */
    inner class LineSubListAdapter(
        val subList: List<LineInfo.Line>,
        val fragmentManager: FragmentManager, // 显式传递 FragmentManager
        lineNodeViewModel: LineNodeViewModel,
        val groupPosition: Int,
        val onItemClick: (
            LineInfo.Line,
            Int,
            Int,
            LineInfo.Country
        ) -> Unit // (line, subPosition, groupPosition, country)
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {


        /**
         * Index of the selected line within this group, or -1 when none is selected, in which case
         * every radio is drawn unselected.
         */
        var selectedIndex: Int = -1

        init {
            val nodeInfo = MmkvDataManager.getUseServerInfo()
            if (nodeInfo != null) {
                // 在当前线路组中查找选中线路位置
                val parts = nodeInfo.split("|")
                // Reads the same stored "id|..." format as the outer init and throws the same
                // NumberFormatException on a non-numeric id.
                val selectedId = parts[0].toInt()
                val foundIndex = lineList[groupPosition].linelist.indexOfFirst { it.id == selectedId }
                // A stored id from another group leaves the index at -1.
                if (foundIndex != -1) selectedIndex = foundIndex
            }
            // A tapped sub line rebinds its group's row before the stored line changes, so the
            // selected group keeps the line tapped in it.
            if (groupPosition == selectedLinePosition) selectedSubPositions[groupPosition]?.let { selectedIndex = it }
        }


        override fun getItemCount(): Int = subList.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val binding = SubListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        inner class ViewHolder(val binding: SubListItemBinding) :
            RecyclerView.ViewHolder(binding.root)


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val line = subList[position]
            (holder as ViewHolder).binding.apply {
                tvLineName.text = line.name

                // Selected only when an index is set and matches this row; an index of -1 draws
                // every row unselected.
                ivRadio.setImageResource(
                    if (selectedIndex != -1) {
                        if (position == selectedIndex) R.drawable.icon_radio_select else R.drawable.icon_radio
                    } else R.drawable.icon_radio
                )

                // The listener is rebuilt on every bind with this row's position and line, so a
                // recycled view never reports a stale line.
                root.setOnClickListener( SubItemClickListener(this@LineListAdapter, this@LineSubListAdapter, position, line) )

            }
        }
    }

    /**
     * An enabled line (enable == 1) offers to connect; otherwise the button offers the VIP or SVIP
     * purchase according to tabType. An empty tips string falls back to the default connect
     * message.
     */
    fun showConnectDialog(line: LineInfo.Line, index: Int, groupPosition: Int) {
        val rightButtonText = if (line.enable == 1) recyclerView.context.getString(R.string.connect_now) else if (tabType == "VIP") recyclerView.context.getString(R.string.buy_vip) else recyclerView.context.getString(R.string.buy_svip)

        DialogFactory.createDialog(
            recyclerView.context.getString(R.string.dialog_title),
            line.tips.takeIf { it.isNotEmpty() } ?: recyclerView.context.getString(R.string.line_connect_tips),
            recyclerView.context.getString(R.string.cancel),
            rightButtonText,
            LineActionClickListener(
                rightButtonText,
                this, index, groupPosition, line)
        ).show(fragmentManager, "ConnectDialogFragment")
    }

    companion object {
        /** A line-info result (HomeObserver's list branch) puts this tab's groups into the list. */
        fun onNodeResult(adapter: LineListAdapter, view: RecyclerView, result: Result<LineInfo?>) {
            // A failed result or a null payload leaves the list unchanged.
            val info = result.getOrNull()?.result ?: return
            // Any tabType other than "VIP" takes the svip groups.
            val groups = if (adapter.tabType == "VIP") info.vip else info.svip
            // List equality compares the elements, so an identical refresh causes no redraw, and a
            // groups list that is the same instance as lineList is never cleared into itself.
            if (groups != adapter.lineList) {
                // Clearing and refilling keeps the list instance that the adapter already holds,
                // so getItemCount and onBindViewHolder see the new groups.
                adapter.lineList.clear()
                adapter.lineList.addAll(groups)
                view.adapter?.notifyDataSetChanged()
            }
        }
    }
}
