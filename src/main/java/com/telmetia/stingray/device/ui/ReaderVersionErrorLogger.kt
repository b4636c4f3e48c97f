/*
 * Logs each Throwable passed in via AlLog.e and does nothing further with it.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object ReaderVersionErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
