/*
 * Shows the fragment's progress indicator when the emitted flag is true and dismisses it when the
 * flag is false.
 */
package com.telmetia.stingray.device.ui

class UiUpdatesProgressObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(inProgress: Boolean) {
        if (inProgress) fragment.showProgress() else fragment.dismissProgress()
    }
}
