/*
 * Forwards each IpHostProtocol value to the fragment so that it can update its IP settings segment
 * controller, keeping no state.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.blecore.enums.IpHostProtocol

class IpSettingsSegmentControllerUpdater(private val fragment: DeviceIpConfigurationFragment) :
  (IpHostProtocol) -> Unit {
  override fun invoke(ipHostProtocol: IpHostProtocol) =
    fragment.updateIpSettingsSegmentController(ipHostProtocol)
}
