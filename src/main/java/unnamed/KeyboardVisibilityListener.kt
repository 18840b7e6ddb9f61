/*
 * On each layout pass, compares the window's visible height with the previous pass to detect the
 * soft keyboard showing or hiding. It then sets the activity's bottom margin to match.
 */
package unnamed

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.selnetia.xv0ipm9cwt02.ui.ChromeViewActivity

class KeyboardVisibilityListener(val activity: ChromeViewActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    val visibleFrame = Rect()
    var previousHeight = 0

    override fun onGlobalLayout() {
        val v = activity.contentView
        v.getWindowVisibleDisplayFrame(visibleFrame)
        val currentHeight = visibleFrame.height()

        // The first pass only records a baseline, because previousHeight starts at zero.
        if (previousHeight != 0) {
            // 键盘弹出：visibleFrame 变矮（差值超过 200px 视为键盘弹出）
            if (previousHeight > currentHeight + 200) {
                // For example, if the height drops from 1800 to 1000, the margin becomes 800.
                ChromeViewActivity.applyBottomMargin(activity, previousHeight - currentHeight)
            } else if (previousHeight < currentHeight - 200) {
                // 键盘收起
                ChromeViewActivity.applyBottomMargin(activity, 0)
            }
        }
        // This is updated on every pass, so a shrink made in steps of 200px or less never
        // triggers.
        previousHeight = currentHeight
    }
}
