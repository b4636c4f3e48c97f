/*
 * Passes each observed exception unchanged to the fragment's showError.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowError(private val fragment: FirmwareUpdateFragment2) : (Exception) -> Unit {
    override operator fun invoke(exception: Exception) = fragment.showError(exception)
}
