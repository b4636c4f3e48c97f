/*
 * Shows a short snackbar saying Wi-Fi is reconnecting.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowReconnectingMessage(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        // requireContext and requireView throw when the fragment is detached, so the message is
        // skipped instead of crashing.
        if (isAdded) {
            SnackbarUtility.showMessage(
                requireContext(), requireView(), -1,
                getString(R.string.ui_reconnectingWiFi), Snackbar.LENGTH_SHORT
            )
        }
    }
}
