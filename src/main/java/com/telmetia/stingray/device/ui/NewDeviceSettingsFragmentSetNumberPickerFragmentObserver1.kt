/*
 * Passes each setting's value, when present, to the fragment's setNumberPicker. This happens only
 * while the fragment is attached to an activity, and otherwise the emission is dropped.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetNumberPickerFragmentObserver1(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
  override fun invoke(settingViewModel: SettingViewModel<*>) {
    if (`$fragment`.getActivity() != null) {
      settingViewModel.value.ifPresent(`$fragment`::setNumberPicker)
    }
  }
}
