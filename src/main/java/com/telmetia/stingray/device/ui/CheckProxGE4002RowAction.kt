/*
 * Callback that delegates to the fragment's updateViewStatus, pairing the rowProxGE4002 view with
 * the received SettingViewModel.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxGE4002RowAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.rowProxGE4002, model)
    }
}
