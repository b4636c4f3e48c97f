/*
 * Applies each SettingViewModel's status to readerSettingsTextView through the fragment's
 * updateViewStatus, not through its text.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderSettingsVisibilityObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.readerSettingsTextView, model)
    }
}
