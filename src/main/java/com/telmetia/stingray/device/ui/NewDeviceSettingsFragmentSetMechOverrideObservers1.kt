/*
 * Passes each emitted setting, null included, to the fragment's updateSwitch so switchMechOverride
 * reflects that setting.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetMechOverrideObservers1(private val `$fragment`: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>?, Unit> {
  override fun invoke(viewModel: SettingViewModel<*>?) {
    `$fragment`.updateSwitch(`$fragment`.switchMechOverride, viewModel)
  }
}
