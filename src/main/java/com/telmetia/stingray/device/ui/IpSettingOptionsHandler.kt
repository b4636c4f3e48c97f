package com.telmetia.stingray.device.ui

import com.telmetia.blecore.enums.IpHostProtocol

/**
 * Passes the available IP host protocols to the fragment's segment controller options.
 */
internal class IpSettingOptionsHandler(private val fragment: DeviceIpConfigurationFragment) : (Array<IpHostProtocol>) -> Unit {
    override fun invoke(options: Array<IpHostProtocol>) {
        // The array goes through unchanged; an empty one is forwarded without a check.
        fragment.updateIpSettingsSegmentControllerOptions(options)
    }
}
