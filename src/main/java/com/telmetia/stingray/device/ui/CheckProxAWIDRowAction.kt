/*
 * Callback that routes every SettingViewModel it is invoked with to the fragment's
 * updateViewStatus for rowProxAWID.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxAWIDRowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.rowProxAWID, model)
    }
}
