/*
 * Passes each emitted setting, null included, to the fragment so the selection in spinnerLockType
 * matches that setting.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetLockType4(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.updateSpinnerSelection(`$fragment`.spinnerLockType, viewModel)
  }
}
