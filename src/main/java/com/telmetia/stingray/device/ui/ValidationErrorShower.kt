/*
 * Hands each IpConfigurationValidationError it receives to the fragment's showValidationError, so
 * how the error is displayed is left entirely to the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationValidationError

class ValidationErrorShower(private val fragment: DeviceIpConfigurationFragment) :
  (IpConfigurationValidationError) -> Unit {
  override fun invoke(validationError: IpConfigurationValidationError) =
    fragment.showValidationError(validationError)
}
