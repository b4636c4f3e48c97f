/*
 * Callback that passes each StandbyLedColor setting model, together with the fragment's
 * spinnerStandbyLedColor view, to the fragment's updateSpinnerSelection, which handles the
 * spinner's selection.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class StandbyLedColorSelectionUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedColor>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedColor>) {
        fragment.updateSpinnerSelection(fragment.spinnerStandbyLedColor, model)
    }
}
