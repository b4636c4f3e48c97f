/*
 * Logs a received Throwable through AlLog first, then hands the same error to the owner's
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

class NewDeviceSettingsFragmentSetKeypadFacilityCode4(private val owner: NewDeviceSettingsFragment) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        AlLog.e(error)
        owner.showError(error)
    }
}
