package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.app.storage.MmkvDataManager

class LineInfoHandler(private val activity: HomeActivity) :
    (Result<LineInfo>) -> Unit {
    override fun invoke(result: Result<LineInfo>) {
        result.getOrNull()?.apply {
            val lineInfo = this.result
            // Storage is written only when the fetched line info differs from the stored copy.
            if (MmkvDataManager.getLineInfo() != lineInfo) {
                MmkvDataManager.saveLineInfo(lineInfo)
            }
            // user level: 2 = VIP, 3 = SVIP
            when (MmkvDataManager.getUserLevel()!!) {
                2 -> {
                    // Only the first line of the first VIP group is loaded, if there is one.
                    val line = lineInfo.vip.getOrNull(0)?.linelist?.getOrNull(0)
                    if (line != null) {
                        activity.lineNodeViewModel.loadNodeInfo(
                            line.id.toString(),
                            true
                        )
                    }
                }

                3 -> {
                    // Only the first line of the first SVIP group is loaded, if there is one.
                    val line = lineInfo.svip.getOrNull(0)?.linelist?.getOrNull(0)
                    if (line != null) {
                        activity.lineNodeViewModel.loadNodeInfo(
                            line.id.toString(),
                            true
                        )
                    }
                }
            }
        } ?: result.exceptionOrNull()?.printStackTrace()
    }
}
