/*
 * Callback that applies a StandbyLedState setting model to the spinnerStandbyLedState view status,
 * then passes the model's value to setHelpText.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class StandbyLedStateUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedState>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedState>) {
        fragment.updateViewStatus(fragment.spinnerStandbyLedState, model)
        // When the model holds no value, setHelpText is not called, so earlier help text stays as
        // it was.
        model.value.ifPresent(fragment::setHelpText)
    }
}
