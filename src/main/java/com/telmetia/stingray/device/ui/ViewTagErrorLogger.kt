/*
 * Singleton (Throwable) -> Unit function object that passes each throwable it receives to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object ViewTagErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
