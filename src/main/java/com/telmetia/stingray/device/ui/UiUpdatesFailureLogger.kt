/*
 * Logs each failure Throwable with AlLog.e and shows nothing to the user.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object UiUpdatesFailureLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
