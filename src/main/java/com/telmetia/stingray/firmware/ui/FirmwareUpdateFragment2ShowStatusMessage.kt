/*
 * Makes the status text visible and replaces its content with the observed message.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowStatusMessage(private val fragment: FirmwareUpdateFragment2) : (String) -> Unit {
    override operator fun invoke(message: String) {
        fragment.binding.statusMessage.visibility = View.VISIBLE
        fragment.binding.statusMessage.text = message
    }
}
