/*
 * Logs an incoming Throwable with AlLog.e, then passes it on to the fragment's showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class NewDeviceSettingsFragmentSetCredentialReadLed2(private val receiver_: NewDeviceSettingsFragment) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
            AlLog.e(throwable)
                          receiver_.showError(throwable)
    }
}
