/*
 * Applies each setting model to the interior LED blink layout, and also to its switch when the
 * setting is disabled.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class BlinkInteriorLedObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    // When the setting is enabled, only the layout is refreshed and the switch keeps its current
    // state.
    if (!model.isEnabled) {
      fragment.updateViewStatus(fragment.blinkInteriorLEDLayout, model)
      fragment.updateViewStatus(fragment.switchInteriorBlinking, model)
    } else {
      fragment.updateViewStatus(fragment.blinkInteriorLEDLayout, model)
    }
  }
}
