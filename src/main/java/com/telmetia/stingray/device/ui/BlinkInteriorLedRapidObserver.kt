/*
 * Applies each setting model to both the rapid blink layout and its switch, layout first, through
 * the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class BlinkInteriorLedRapidObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateViewStatus(fragment.blinkInteriorLEDRapidLayout, model)
    fragment.updateViewStatus(fragment.switchInteriorBlinkingRapidly, model)
  }
}
