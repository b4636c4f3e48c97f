/*
 * Forwards each emitted setting to the fragment, which writes it into the default gateway edit
 * text that is taken from its binding at call time.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class GatewayIpAddrEditTextUpdater(private val fragment: DeviceIpConfigurationFragment) :
  (SettingViewModel<*>) -> Unit {
  override fun invoke(setting: SettingViewModel<*>) =
    fragment.updateEditText(fragment.binding.ethDefGatewayIpAddrEditText, setting)
}
