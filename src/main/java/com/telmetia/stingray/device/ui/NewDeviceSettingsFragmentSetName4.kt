/*
 * Updates the status of the device names spinner from each setting. Then, only if the setting
 * holds a value, it passes that value to setDeviceNamesSpinner.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

private class NewDeviceSettingsFragmentSetName4(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
  override fun invoke(deviceNames: SettingViewModel<*>) {
    `$fragment`.updateViewStatus(`$fragment`.spinnerDeviceNames, deviceNames)
    deviceNames.value.ifPresent(`$fragment`::setDeviceNamesSpinner)
  }
}
