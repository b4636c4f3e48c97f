/*
 * Starts a firmware update: it disables the update button, shows the progress bar, and then hands
 * the fragment's current BLE and web devices to its controller. The device mode is null when no
 * web device is set.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

class ShowProgressAndUpdate(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        fragment.updateButtonUI(false)
        fragment.binding.progressBar.visibility = View.VISIBLE
        val controller: FirmwareUpdateController = fragment.firmwareUpdateController
        controller.updateFirmware(
            fragment.requireActivity(),
            fragment.viewModel.currWebDevice?.deviceMode,
            fragment.viewModel.currBleDevice,
            fragment.viewModel.currWebDevice,
            fragment
        )
    }
}
