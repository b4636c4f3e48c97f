package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

/**
 * Writes each SettingViewModel<*> received into fwWifiVersion; holding it keeps the fragment
 * reachable.
 */
class WifiFirmwareUpdater (
        private val fragment: NewLockAdvancedSettingsFragment) : (SettingViewModel<*>) -> Unit {

    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.fwWifiVersion, model)
    }
}
