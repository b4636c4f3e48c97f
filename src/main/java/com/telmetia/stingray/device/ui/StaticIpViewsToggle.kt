/*
 * Passes each Boolean it receives straight to the fragment's toggleStaticIpViews.
 */
package com.telmetia.stingray.device.ui

class StaticIpViewsToggle(private val fragment: DeviceIpConfigurationFragment) :
  (Boolean) -> Unit {
  override fun invoke(visible: Boolean) =
    fragment.toggleStaticIpViews(visible)
}
