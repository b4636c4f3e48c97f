/*
 * On invoke, shows a long snackbar with the firmware-unavailable text on the fragment's view.
 * requireContext and requireView make it throw if the fragment has no view.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar

class UnavailableMessageHandler(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        SnackbarUtility.showMessage(
            fragment.requireContext(),
            fragment.requireView(),
            -1,
            fragment.getString(R.string.ui_firmware_unavailable),
            Snackbar.LENGTH_LONG
        )
    }
}
