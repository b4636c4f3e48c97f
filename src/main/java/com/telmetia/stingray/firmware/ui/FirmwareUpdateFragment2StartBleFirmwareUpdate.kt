/*
 * Starts a firmware update in the fixed 200 mode with the hosting activity, the current devices
 * and the fragment as callback. It then shows progress and the BLE wait text.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View
import com.telmetia.stingray.R
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2StartBleFirmwareUpdate(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        // Uses UPDATE_MODE_200, where StartFirmwareUpdateWithMode passes deviceMode.
        firmwareUpdateController.updateFirmware(
            requireActivity(), FirmwareUpdateController.UPDATE_MODE_200,
            viewModel.currBleDevice, viewModel.currWebDevice, fragment
        )
        // The update is always requested, but this check runs after that call, so the views are
        // changed only if the fragment is still attached.
        if (isAdded) {
            binding.progressBar.visibility = View.VISIBLE
            binding.statusMessage.setText(R.string.ui_firmwareTransferBleWaitInstruction)
        }
    }
}
