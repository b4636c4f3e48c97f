/*
 * Singleton function object that passes each received throwable straight to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object WifiMacFirmwareErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
