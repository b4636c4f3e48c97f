/*
 * Passes each emitted setting, null included, to the fragment so the selection in
 * spinnerDeviceNames follows that setting.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

private class NewDeviceSettingsFragmentSetName6(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.updateSpinnerSelection(`$fragment`.spinnerDeviceNames, viewModel)
  }
}
