/*
 * Logs any Throwable it receives through AlLog.e and does nothing else with it.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object SshEnabledErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
