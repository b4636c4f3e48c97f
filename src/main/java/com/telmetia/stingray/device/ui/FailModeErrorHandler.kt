/*
 * Error callback that logs each throwable with AlLog and then reports it through the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class FailModeErrorHandler(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    AlLog.e(error)
    fragment.showError(error)
  }
}
