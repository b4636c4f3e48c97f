/*
 * Error callback that logs the throwable through AlLog first, then hands it to the fragment's
 * showError for display.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

class ProppedDoorDelayEnableErrorHandler(
    private val fragment: NewDeviceSettingsFragment
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        AlLog.e(error)
        fragment.showError(error)
    }
}
