/*
 * Forwards each received SettingViewModel to updateSpinnerSelection for
 * spinnerCredentialPerformance, touching only the selection and not the spinner's view status.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBleCredential7(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
        receiver_.updateSpinnerSelection(receiver_.spinnerCredentialPerformance, setting)
    }
}
