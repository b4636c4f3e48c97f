/*
 * On each emission, calls refreshToken(false) on the hosting activity. If that activity is not a
 * BleBaseActivity, the cast gives null and nothing happens.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.BleBaseActivity

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2RefreshActivityToken(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) {
        (fragment.requireActivity() as? BleBaseActivity)?.refreshToken(false)
    }
}
