package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

/**
 * Writes each SettingViewModel<*> received into fwWifiMac; holding it keeps the fragment reachable.
 */
class WifiMacFirmwareUpdater (
        private val fragment: NewLockAdvancedSettingsFragment) : (SettingViewModel<*>) -> Unit {

    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.fwWifiMac, model)
    }
}
