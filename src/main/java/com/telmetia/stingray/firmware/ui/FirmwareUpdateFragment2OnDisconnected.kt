/*
 * Ignores the Unit value of each emission and calls the fragment's onDisconnected.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2OnDisconnected(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = fragment.onDisconnected()
}
