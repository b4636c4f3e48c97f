/*
 * Callback that passes each Boolean setting model, together with the fragment's
 * switchLockProppedDoorEnable view, to the fragment's updateSwitch.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ProppedDoorDelayEnableSwitchUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<Boolean>) -> Unit {
    override fun invoke(model: SettingViewModel<Boolean>) {
        fragment.updateSwitch(fragment.switchLockProppedDoorEnable, model)
    }
}
