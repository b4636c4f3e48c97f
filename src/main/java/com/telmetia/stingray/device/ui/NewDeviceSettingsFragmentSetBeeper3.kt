/*
 * Applies a received SettingViewModel to switchLockBeeper by delegating entirely to the fragment's
 * updateSwitch.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBeeper3(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
            receiver_.updateSwitch(receiver_.switchLockBeeper, setting)
    }
}
