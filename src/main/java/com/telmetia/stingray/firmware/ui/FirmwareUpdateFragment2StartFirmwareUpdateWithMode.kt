/*
 * Calls updateButtonUI(false), shows the progress bar and starts a firmware update whose mode is
 * read from the current web device.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2StartFirmwareUpdateWithMode(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        updateButtonUI(false)
        binding.progressBar.visibility = View.VISIBLE
        // If currWebDevice is null, the mode argument is null as well.
        firmwareUpdateController.updateFirmware(
            requireActivity(),
            viewModel.currWebDevice?.deviceMode,
            viewModel.currBleDevice,
            viewModel.currWebDevice,
            fragment
        )
    }
}
