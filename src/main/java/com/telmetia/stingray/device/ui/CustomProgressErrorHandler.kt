/*
 * Error callback that turns repository connection errors into a no-internet snackbar and sends
 * every other throwable to the fragment's showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError

internal class CustomProgressErrorHandler(private val fragment: NewDeviceSettingsFragment): (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    // Both the error type and CONNECTION_ERROR must match, so other repository error types go to
    // showError.
    if (error is DeviceSettingsRepositoryError && error.errorType == DeviceSettingsRepositoryError.ErrorType.CONNECTION_ERROR) {
      fragment.showSnackbar(R.string.error_noInternet)
    } else {
      fragment.showError(error)
    }
  }
}
