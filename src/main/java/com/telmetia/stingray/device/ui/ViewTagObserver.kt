package com.telmetia.stingray.device.ui

import android.view.View

class ViewTagObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<String?, Unit> {
    override fun invoke(s: String?) {
        // The view check must come first, because requireView throws when no view exists.
        if (fragment.view != null && fragment.requireView().findViewWithTag<View>(s) != null) {
            fragment.requireView().findViewWithTag<View>(s).visibility = View.VISIBLE
        }
    }
}
