/*
 * Kotlin function object that passes each Throwable it receives straight to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object BlockConstructionModeLayoutErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        AlLog.e(error)
    }

}
