/*
 * Error callback that logs the throwable through AlLog, then shows it through the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class GeneralViewsErrorHandler9(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    AlLog.e(error)
    fragment.showError(error)
  }
}
