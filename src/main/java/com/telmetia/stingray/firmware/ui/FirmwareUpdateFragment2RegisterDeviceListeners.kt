/*
 * Registers the fragment with the device settings controller, using its context. requireContext
 * throws if the fragment is not attached.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2RegisterDeviceListeners(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        deviceSettingsController.registerListeners(this, requireContext())
    }
}
