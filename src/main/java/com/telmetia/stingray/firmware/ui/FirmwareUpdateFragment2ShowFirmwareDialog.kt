/*
 * Passes each observed firmware list directly to showFirmwareDialog. An empty list is passed on
 * unchanged.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.orcalib.firmware.data.Firmware

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowFirmwareDialog(private val fragment: FirmwareUpdateFragment2) : (ArrayList<Firmware>) -> Unit {
    override operator fun invoke(firmwareList: ArrayList<Firmware>) {
        fragment.showFirmwareDialog(firmwareList)
    }
}
