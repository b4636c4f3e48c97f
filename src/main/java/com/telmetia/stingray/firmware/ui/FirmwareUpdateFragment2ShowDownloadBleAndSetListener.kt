/*
 * Shows the update UI with the BLE download text and -1, then sets the fragment as the
 * controller's UI callback listener. The connecting-state callback does these two steps in the
 * opposite order.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.R

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowDownloadBleAndSetListener(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) = with(fragment) {
        val progress = R.string.ui_firmware_download_ble
        showUpdateUI(getString(progress), -1)
        firmwareUpdateController.setUICallbackListener(this)
    }
}
