/*
 * Puts the fragment into its connecting state. It registers the fragment for the controller's UI
 * callbacks, tints the progress bar white, sets the connecting text and shows the update UI with a
 * wait instruction.
 */
package com.telmetia.stingray.firmware.ui

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.telmetia.stingray.R

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowConnectingState(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        firmwareUpdateController.setUICallbackListener(this)
        // The tint is a single-colour list built from the platform white colour, resolved against
        // the fragment's context.
        binding.progressBar.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.white
            )
        )

        binding.currentVersion.setText(R.string.ui_connectingText)
        val progress = R.string.ui_firmwrareTransferSoftApWaitInstruction
        // The ShowDownloadBleAndSetListener callback passes the same -1 as the second argument.
        showUpdateUI(getString(progress), -1)
    }
}
