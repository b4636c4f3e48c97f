/*
 * Passes each Boolean it receives straight to the fragment's toggleDhcpViews.
 */
package com.telmetia.stingray.device.ui

class DhcpViewVisibilityToggle(private val fragment: DeviceIpConfigurationFragment) :
  (Boolean) -> Unit {
  override fun invoke(visible: Boolean) =
    fragment.toggleDhcpViews(visible)
}
