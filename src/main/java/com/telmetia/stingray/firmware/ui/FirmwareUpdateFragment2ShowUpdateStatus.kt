/*
 * Looks up the pair's first value as a string resource and passes it to showUpdateUI with the
 * second value. getString throws if the ID is not a valid resource.
 */
package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowUpdateStatus(private val fragment: FirmwareUpdateFragment2) : (Pair<Int, Int>) -> Unit {
    override operator fun invoke(pair: Pair<Int, Int>) = with(fragment) {
        showUpdateUI(getString(pair.first), pair.second)
    }
}
