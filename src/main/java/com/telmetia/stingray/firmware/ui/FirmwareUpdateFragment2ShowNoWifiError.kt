/*
 * Opens an error dialog with the generic notice string as title and the no-Wi-Fi text as message.
 * It passes null as the last argument.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowNoWifiError(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) {
        DialogUtility.showError(fragment.requireContext(), fragment.getString(R.string.generic_notice), fragment.getString(R.string.ui_no_wifi_error), null)
    }
}
