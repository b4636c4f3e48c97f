/*
 * Passes every SettingViewModel it receives to the fragment's updateTextView for readerInfoVerNo.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderInfoVerNoObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.readerInfoVerNo, model)
    }
}
