/*
 * Forwards every SettingViewModel it receives to updateViewStatus, targeting the fragment's
 * bleCredentialLayout, with no handling of its own.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBleCredential1(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
                              receiver_.updateViewStatus(receiver_.bleCredentialLayout, setting)
    }
}
