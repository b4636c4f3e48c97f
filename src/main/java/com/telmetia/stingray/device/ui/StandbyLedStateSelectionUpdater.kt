/*
 * Callback that passes each StandbyLedState setting model, together with the fragment's
 * spinnerStandbyLedState view, to the fragment's updateSpinnerSelection, which handles the
 * spinner's selection.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class StandbyLedStateSelectionUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedState>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.StandbyLedState>) {
        fragment.updateSpinnerSelection(fragment.spinnerStandbyLedState, model)
    }
}
