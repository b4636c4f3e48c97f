/*
 * Logs every Throwable it receives with AlLog.e and does nothing else.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object ReaderSerialNumberErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
