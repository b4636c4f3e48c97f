/*
 * Error callback that logs any Throwable it gets with AlLog.e and does nothing else.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object ReaderSettingsVisibilityErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
