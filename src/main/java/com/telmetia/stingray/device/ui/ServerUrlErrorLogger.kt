/*
 * Hands each throwable it receives to AlLog.e and does nothing else with it.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal object ServerUrlErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable)
    }
}
