/*
 * Passes each observed message to the fragment's showSuccessUI.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowSuccess(private val fragment: FirmwareUpdateFragment2) : (String) -> Unit {
    override operator fun invoke(message: String) = fragment.showSuccessUI(message)
}
