/*
 * Shows the current-version text and the loading panel, then asks the firmware controller for the
 * firmware list.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2LoadFirmwareList(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        binding.currentVersion.visibility = View.VISIBLE
        binding.loadingPanel.visibility = View.VISIBLE
        // Passes the view model's current BLE and web devices, with the fragment as the target for
        // the result.
        firmwareUpdateController.getFirmwareList(requireContext(), viewModel.currBleDevice, viewModel.currWebDevice, fragment)
    }
}
