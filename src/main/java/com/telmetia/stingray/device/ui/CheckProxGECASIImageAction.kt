/*
 * Function object that calls the fragment's updateViewStatus with its checkProxGECASI view and the
 * given SettingViewModel.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxGECASIImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkProxGECASI, model)
    }
}
