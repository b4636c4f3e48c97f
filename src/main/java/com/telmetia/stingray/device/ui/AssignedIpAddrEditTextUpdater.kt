/*
 * Forwards each emitted setting to the fragment's updateEditText with the assigned IP edit text,
 * which is read from the binding on every call.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class AssignedIpAddrEditTextUpdater(private val fragment: DeviceIpConfigurationFragment) :
  (SettingViewModel<*>) -> Unit {
  override fun invoke(setting: SettingViewModel<*>) =
    fragment.updateEditText(fragment.binding.assignedIpAddrEditText, setting)
}
