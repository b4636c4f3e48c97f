/*
 * Applies each setting model to both the mechanical override layout and its switch, layout first,
 * through the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class MechOverrideObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateViewStatus(fragment.mechOverrideLayout, model)
    fragment.updateViewStatus(fragment.switchMechOverride, model)
  }
}
