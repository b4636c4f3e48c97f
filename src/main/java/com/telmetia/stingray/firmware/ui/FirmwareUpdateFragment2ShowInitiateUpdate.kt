/*
 * Prepares the initiate step. It calls updateButtonUI(false), hides the current-version text while
 * INVISIBLE keeps its layout space, and sets the initiate message.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View
import com.telmetia.stingray.R

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowInitiateUpdate(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        updateButtonUI(false)
        binding.currentVersion.visibility = View.INVISIBLE
        binding.statusMessage.text = getString(R.string.ui_firmware_initiate_mt20w)
    }
}
