/*
 * Passes each emitted setting, null included, to the fragment, which sets the checked state of
 * switchInteriorBlinkingRapidly from it.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetLEDBlinkObservers3(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.setSwitchCheckedStatus(`$fragment`.switchInteriorBlinkingRapidly, viewModel)
  }
}
