/*
 * Function object that passes a SettingViewModel and the fragment's checkIClassUid40bit view into
 * the fragment's updateViewStatus method.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckIClassUid40bitImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkIClassUid40bit, model)
    }
}
