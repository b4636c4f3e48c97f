/*
 * Makes the view with the emitted tag visible, and does nothing when no view carries that tag.
 */
package com.telmetia.stingray.device.ui

import android.view.View

class ViewTagObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<String?, Unit> {
    override fun invoke(tag: String?) {
        // Checking view first keeps requireView from throwing before the fragment's view exists.
        if (fragment.view != null && fragment.requireView().findViewWithTag<View>(tag) != null) {
            fragment.requireView().findViewWithTag<View>(tag).visibility = View.VISIBLE
        }
    }
}
