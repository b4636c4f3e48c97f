/*
 * Callback that applies each setting model it receives to the fragment's sshLayout through
 * updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class SshLayoutObserver(private val fragment: NewDeviceSettingsFragment): (SettingViewModel<*>) -> Unit {
  override fun invoke(model: SettingViewModel<*>) {
    fragment.updateViewStatus(fragment.sshLayout, model)
  }
}
