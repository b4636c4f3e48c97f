/*
 * Sets the fail mode spinner's selection from each model, while FailModeObserver handles that
 * spinner's status.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class FailModeSpinnerObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateSpinnerSelection(fragment.spinnerFailMode, model)
  }
}
