/*
 * Applies each setting model to the fragment's switchDpsEnable through updateSwitch rather than
 * updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class DpsEnableObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateSwitch(fragment.switchDpsEnable, model)
  }
}
