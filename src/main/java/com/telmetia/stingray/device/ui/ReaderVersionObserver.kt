/*
 * Forwards each SettingViewModel to the fragment's updateTextView, with rdrVersion as the target
 * view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderVersionObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.rdrVersion, model)
    }
}
