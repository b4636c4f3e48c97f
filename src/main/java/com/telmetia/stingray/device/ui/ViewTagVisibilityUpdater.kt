/*
 * Callback that makes the view carrying the given tag visible; it does nothing when the fragment
 * has no view or no view has that tag.
 */
package com.telmetia.stingray.device.ui

import android.view.View

class ViewTagVisibilityUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (String) -> Unit {
    override fun invoke(tag: String) {
        // The view null check runs first because requireView throws when the fragment has no view.
        if (fragment.view != null && fragment.requireView().findViewWithTag<View?>(tag) != null) {
            fragment.requireView().findViewWithTag<View>(tag).visibility = View.VISIBLE
        }
    }
}
