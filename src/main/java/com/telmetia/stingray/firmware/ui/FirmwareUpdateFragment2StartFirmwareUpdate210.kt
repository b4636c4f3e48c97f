/*
 * Starts a firmware update in the fixed 210 mode with the hosting activity, the view model's BLE
 * and web devices, and the fragment as callback. It changes no views.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2StartFirmwareUpdate210(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        firmwareUpdateController.updateFirmware(
            requireActivity(), FirmwareUpdateController.UPDATE_MODE_210,
            viewModel.currBleDevice, viewModel.currWebDevice, fragment
        )
    }
}
