/*
 * Callback that applies a StandbyLedColor setting model to the spinnerStandbyLedColor view status,
 * then passes the model's value to setHelpText.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class StandbyLedColorUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedColor>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedColor>) {
        fragment.updateViewStatus(fragment.spinnerStandbyLedColor, model)
        // When the model holds no value, setHelpText is not called, so earlier help text stays as
        // it was.
        model.value.ifPresent(fragment::setHelpText)
    }
}
