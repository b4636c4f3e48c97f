package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

/**
 * This class handles any settings load errors.
 */
internal object LoadDeviceSettingsErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Only logs the error; nothing is shown to the user.
        AlLog.e(error)
    }
}
