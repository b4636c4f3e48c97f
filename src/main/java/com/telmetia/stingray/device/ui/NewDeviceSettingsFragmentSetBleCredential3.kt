/*
 * Applies each received SettingViewModel to switchLockCredentialEnabled, leaving all of the switch
 * handling to the fragment's updateSwitch.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBleCredential3(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
           receiver_.updateSwitch(receiver_.switchLockCredentialEnabled, setting)
    }
}
