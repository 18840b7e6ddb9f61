/*
 * Shows an ImageDialogFragment after setting a HomeActionHolder for the activity as its callback.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import com.selnetia.xv0ipm9cwt02.common.ImageDialogFragment
import unnamed.HomeActionHolder

class ImageDialogAction(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        val listener = HomeActionHolder(activity)
        val fragment = ImageDialogFragment()
        // dialogCallback is set through the class, not the instance, so each invocation replaces
        // it before the fragment is shown.
        ImageDialogFragment.dialogCallback = listener
        fragment.show(activity.supportFragmentManager, "ImageDialogFragment")
    }
}
