/*
 * Refreshes the fail mode spinner's status from each model, then sets conflict button visibility
 * from its value.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class FailModeObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateViewStatus(fragment.spinnerFailMode, model)
    // Skipped when the model holds no value, so the conflict button keeps its previous visibility.
    model.value.ifPresent { failMode ->
      fragment.updateConflictButtonVisibility(failMode)
    }
  }
}
