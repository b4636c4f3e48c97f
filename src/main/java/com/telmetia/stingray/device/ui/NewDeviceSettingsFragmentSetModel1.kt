/*
 * Passes each emitted setting, null included, to the fragment, which shows it in the textModel
 * text view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetModel1(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.updateTextView(`$fragment`.textModel, viewModel)
  }
}
