/*
 * Splits each observed pair into its nullable message and its flag and passes both to the
 * fragment's handleFirmwareUpdateFailure.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2HandleFirmwareUpdateFailure(private val fragment: FirmwareUpdateFragment2) : (Pair<String?, Boolean>) -> Unit {
    override operator fun invoke(pair: Pair<String?, Boolean>) {
        fragment.handleFirmwareUpdateFailure(pair.first, pair.second)
    }
}
