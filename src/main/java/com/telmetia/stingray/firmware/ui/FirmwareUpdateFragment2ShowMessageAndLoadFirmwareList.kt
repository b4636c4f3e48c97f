/*
 * Shows the observed message in a long snackbar, then asks for the firmware list again.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowMessageAndLoadFirmwareList(private val fragment: FirmwareUpdateFragment2) : (String) -> Unit {
    override operator fun invoke(message: String) = with(fragment) {
        // The same -1 third argument is passed in the reconnecting snackbar.
        SnackbarUtility.showMessage(
            requireContext(),
            requireView(),
            -1,
            message,
            Snackbar.LENGTH_LONG
        )
        // The view model's current devices are read again at this point, so the request uses
        // whatever devices are selected when the message arrives.
        firmwareUpdateController.getFirmwareList(requireContext(), viewModel.currBleDevice, viewModel.currWebDevice, fragment)
    }
}
