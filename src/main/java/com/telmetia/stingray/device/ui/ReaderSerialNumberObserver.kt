/*
 * Forwards each SettingViewModel to the fragment's updateTextView, with rdrSn as the target view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderSerialNumberObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.rdrSn, model)
    }
}
