package com.telmetia.stingray.firmware.ui

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowFirmwareDialog(private val fragment: FirmwareUpdateFragment2) : (ArrayList<FirmwareFile>) -> Unit {
    override operator fun invoke(firmwareList: ArrayList<FirmwareFile>) {
        // Passes the emitted list instance straight to showFirmwareDialog without filtering.
        fragment.showFirmwareDialog(firmwareList)
    }
}
