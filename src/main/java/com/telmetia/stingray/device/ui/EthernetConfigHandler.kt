package com.telmetia.stingray.device.ui

import com.telmetia.blecore.data.parameters.EthernetConfig

/**
 * Passes each emitted ethernet configuration to the fragment's IP settings.
 */
internal class EthernetConfigHandler(private val fragment: DeviceIpConfigurationFragment) : (EthernetConfig) -> Unit {
    override fun invoke(config: EthernetConfig) {
        // Each emission is forwarded; none is compared with the previous config.
        fragment.updateIpSettings(config)
    }
}
