/*
 * Function object that passes a SettingViewModel and the fragment's rowIClassUid40bit view into
 * the fragment's updateViewStatus method.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckIClassUid40bitRowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.rowIClassUid40bit, model)
    }
}
