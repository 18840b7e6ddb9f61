/*
 * Sets a view's text, so it must run on the main thread; any code but 27 does nothing.
 */
package unnamed

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** UI-thread step; code 27 shows the remaining-time text on the home screen. */
class ToastRunnable(val code: Int, val activity: HomeActivity, val text: String) : Runnable {
    override fun run() {
        if (code == 27) activity.binding.endTimeView.text = text
    }
}
