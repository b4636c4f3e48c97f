/*
 * Forwards each SettingViewModel it receives to the fragment's updateTextView, with
 * readerInfoDaysInUse as the target view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderInfoDaysInUseObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.readerInfoDaysInUse, model)
    }
}
