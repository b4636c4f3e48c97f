/*
 * Callback that forwards each received SettingViewModel to the fragment's updateViewStatus, with
 * rowMiFare14443 as the view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckMiFare14443RowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.rowMiFare14443, model)
    }
}
