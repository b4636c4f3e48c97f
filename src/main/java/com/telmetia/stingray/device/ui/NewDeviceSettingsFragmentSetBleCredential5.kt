/*
 * Updates spinnerCredentialPerformance's status from a SettingViewModel, then reveals both the
 * performance label and the spinner once the setting holds a value.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBleCredential5(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
                          receiver_.updateViewStatus(receiver_.spinnerCredentialPerformance, setting)
                          // An empty value leaves visibility as updateViewStatus set it, while a
                          // present value forces both views to VISIBLE regardless of that status.
                          setting.value.ifPresent {
                              receiver_.labelCredentialPerformance.visibility = View.VISIBLE
                              receiver_.spinnerCredentialPerformance.visibility = View.VISIBLE
                          }
    }
}
