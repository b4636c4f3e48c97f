/*
 * Error callback that logs the throwable through AlLog, then passes it to the fragment's
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class GeneralViewsErrorHandler(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    AlLog.e(error)
    fragment.showError(error)
  }
}
