/*
 * Logs each Throwable handed to it via AlLog.e and does nothing else.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object ReaderMfgDateErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
