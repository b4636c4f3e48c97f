/*
 * Callback that forwards each SettingViewModel it receives to the fragment's updateViewStatus,
 * with sectionSmartIClass as the view to update.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckIClassSeosRowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.sectionSmartIClass, model)
    }
}
