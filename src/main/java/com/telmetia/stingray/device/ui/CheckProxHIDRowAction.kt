/*
 * Callback that passes the fragment's rowProxHID view and the incoming SettingViewModel to the
 * fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxHIDRowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.rowProxHID, model)
    }
}
