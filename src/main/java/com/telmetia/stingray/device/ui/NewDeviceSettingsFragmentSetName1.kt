/*
 * Passes each emitted setting, null included, to the fragment, which writes it into the editName
 * field.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

private class NewDeviceSettingsFragmentSetName1(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.updateEditText(`$fragment`.editName, viewModel)
  }
}
