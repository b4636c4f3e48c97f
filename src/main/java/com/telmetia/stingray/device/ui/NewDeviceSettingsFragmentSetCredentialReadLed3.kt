/*
 * Forwards each SettingViewModel to updateSpinnerSelection for spinnerCredentialReadLed, without
 * checking for a value or updating view status first.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetCredentialReadLed3(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
                              receiver_.updateSpinnerSelection(receiver_.spinnerCredentialReadLed, setting)
    }
}
