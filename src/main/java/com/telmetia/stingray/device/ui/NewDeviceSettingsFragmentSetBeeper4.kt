/*
 * Logs an incoming Throwable with AlLog.e before handing it on to the fragment's showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class NewDeviceSettingsFragmentSetBeeper4(private val receiver_: NewDeviceSettingsFragment) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
              AlLog.e(throwable)
                      receiver_.showError(throwable)
    }
}
