/*
 * Error callback that sends every Throwable it gets to AlLog.e.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object LoadAdvancedSettingsErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        AlLog.e(error)
    }

}
