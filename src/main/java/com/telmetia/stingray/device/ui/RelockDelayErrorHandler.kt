/*
 * Error callback that logs the throwable through AlLog, then shows it through the fragment's
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

class RelockDelayErrorHandler(
    private val fragment: NewDeviceSettingsFragment
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        AlLog.e(error)
        fragment.showError(error)
    }
}
