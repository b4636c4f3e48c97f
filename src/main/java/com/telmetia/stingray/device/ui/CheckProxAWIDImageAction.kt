/*
 * Callback that routes every SettingViewModel it is invoked with to the fragment's
 * updateViewStatus for checkProxAWID.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxAWIDImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkProxAWID, model)
    }
}
