package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

/**
 * This class handles any errors raised while running diagnostics
 */
internal class RunDiagnosticsErrorHandler
/**
 * Constructor
 *
 * @param fragment The displayed fragment
 */
(
    /** The displayed fragment  */
    private val fragment: NewDeviceSettingsFragment
) : (Throwable) -> Unit {
    // Logs first, then hands the same throwable to the fragment to display.
    override fun invoke(error: Throwable) {
        AlLog.e(error)
        fragment.showError(error)
    }
}
