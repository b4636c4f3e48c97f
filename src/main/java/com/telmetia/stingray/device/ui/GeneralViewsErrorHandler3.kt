/*
 * Error callback that first logs the throwable with AlLog, then hands it to showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class GeneralViewsErrorHandler3(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    AlLog.e(error)
    fragment.showError(error)
  }
}
