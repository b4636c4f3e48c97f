/*
 * Logs the given Throwable through AlLog.e, then forwards the same object to the fragment's
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class NewDeviceSettingsFragmentSetBleCredential12(private val receiver_: NewDeviceSettingsFragment) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
            AlLog.e(throwable)
                          receiver_.showError(throwable)
    }
}
