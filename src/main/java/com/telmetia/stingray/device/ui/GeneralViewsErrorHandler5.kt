/*
 * Error callback that logs each throwable with AlLog before passing it to the fragment's
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

internal class GeneralViewsErrorHandler5(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    AlLog.e(error)
    fragment.showError(error)
  }
}
