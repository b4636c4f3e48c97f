/*
 * RxJava Action that asks the fragment's host activity to invalidate its options menu.
 */
package com.telmetia.stingray.device.ui

import io.reactivex.functions.Action

class InvalidateOptionsMenuAction(private val fragment: NewLockAdvancedSettingsFragment) : Action {

    override fun run() {
        // The safe call makes this a no-op while the fragment has no activity.
        fragment.activity?.invalidateOptionsMenu()
    }

}
