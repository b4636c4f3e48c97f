/*
 * Logs each received error, which may be null, and then passes that same error on to the
 * fragment's showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetNumberPickerFragmentObserver2(private val `$fragment`: NewDeviceSettingsFragment) : Function1<Throwable?, Unit> {
  override fun invoke(it: Throwable?) {
    AlLog.e(it)
    `$fragment`.showError(it)
  }
}
