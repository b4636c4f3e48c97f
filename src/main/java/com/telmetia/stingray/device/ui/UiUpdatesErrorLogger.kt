/*
 * Logs each Throwable it receives with AlLog.e and does nothing else with it.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object UiUpdatesErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
