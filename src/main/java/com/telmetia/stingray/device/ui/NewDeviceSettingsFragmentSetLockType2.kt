/*
 * Applies the status of each lock type setting to the spinner first. Then, only if the setting
 * holds a value, it passes that value to setLockTypeSpinner.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetLockType2(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
  override fun invoke(lockTypeValues: SettingViewModel<*>) {
    `$fragment`.updateViewStatus(`$fragment`.spinnerLockType, lockTypeValues)
    lockTypeValues.value.ifPresent(`$fragment`::setLockTypeSpinner)
  }
}
