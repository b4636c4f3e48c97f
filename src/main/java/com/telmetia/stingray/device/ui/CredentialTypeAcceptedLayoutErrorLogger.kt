/*
 * Kotlin function object that logs any Throwable via AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object CredentialTypeAcceptedLayoutErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        AlLog.e(error)
    }

}
