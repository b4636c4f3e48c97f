/*
 * Error callback that forwards any Throwable unchanged to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object BlockConstructionModeSwitchErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        AlLog.e(error)
    }

}
