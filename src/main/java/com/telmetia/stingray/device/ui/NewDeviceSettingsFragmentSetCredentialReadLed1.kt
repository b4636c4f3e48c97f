/*
 * Applies a SettingViewModel to spinnerCredentialReadLed: the view status comes first through
 * updateViewStatus, then the selection through updateSpinnerSelection.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetCredentialReadLed1(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
                          receiver_.updateViewStatus(receiver_.spinnerCredentialReadLed, setting)
                          // The selection changes only when a value exists, so an empty setting
                          // leaves the spinner's current choice untouched.
                          setting.value.ifPresent {
                              receiver_.updateSpinnerSelection(receiver_.spinnerCredentialReadLed, setting)
                          }
    }
}
