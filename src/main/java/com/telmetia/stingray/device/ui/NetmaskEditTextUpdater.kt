/*
 * Forwards each emitted setting to the fragment's updateEditText, together with the netmask edit
 * text that is read from its binding on each call.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class NetmaskEditTextUpdater(private val fragment: DeviceIpConfigurationFragment) :
  (SettingViewModel<*>) -> Unit {
  override fun invoke(setting: SettingViewModel<*>) =
    fragment.updateEditText(fragment.binding.ethNetmaskEditText, setting)
}
