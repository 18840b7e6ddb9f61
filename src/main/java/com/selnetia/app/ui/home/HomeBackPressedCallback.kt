/*
 * Handles back presses on the home screen: it closes the start drawer if that drawer is open, and
 * otherwise passes the press on.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat

class HomeBackPressedCallback(private val activity: HomeActivity) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.binding.drawer.isDrawerOpen(GravityCompat.START)) {
            activity.binding.drawer.closeDrawer(GravityCompat.START)
        } else {
            // The callback disables itself before re-dispatching, or the dispatcher would call it
            // again; nothing here turns it back on.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
