/*
 * Pairs an IP configuration field with the validation rule it failed.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

data class IpConfigurationValidationError(
  val field: IpConfigurationField,
  val errorType: IpConfigurationErrorType
)
