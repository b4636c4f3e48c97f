/*
 * Function object that forwards its SettingViewModel, with the fragment's checkUid14443 view, to
 * the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckUid14443ImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkUid14443, model)
    }
}
