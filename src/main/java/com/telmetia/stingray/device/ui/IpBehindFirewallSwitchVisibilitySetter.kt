/*
 * Passes each Boolean it receives unchanged to the fragment's setIpBehindFirewallSwitchVisibility
 * and keeps no state of its own.
 */
package com.telmetia.stingray.device.ui

class IpBehindFirewallSwitchVisibilitySetter(
  private val fragment: DeviceIpConfigurationFragment
) : (Boolean) -> Unit {
  override fun invoke(visible: Boolean) =
    fragment.setIpBehindFirewallSwitchVisibility(visible)
}
