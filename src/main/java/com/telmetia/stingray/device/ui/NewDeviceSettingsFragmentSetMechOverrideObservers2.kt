/*
 * Logs each received error, which may be null, before passing the same error to the fragment for
 * display.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetMechOverrideObservers2(private val `$fragment`: NewDeviceSettingsFragment) : Function1<Throwable?, Unit> {
  override fun invoke(it: Throwable?) {
    AlLog.e(it)
    `$fragment`.showError(it)
  }
}
