/*
 * Error callback forwarding every Throwable unchanged to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object CredentialReaderFwErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        AlLog.e(error)
    }

}
