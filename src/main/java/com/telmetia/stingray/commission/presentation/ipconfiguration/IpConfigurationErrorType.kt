package com.telmetia.stingray.commission.presentation.ipconfiguration

/**
 * Why an IP configuration field failed validation.
 */
enum class IpConfigurationErrorType {
  /**
   * Field is required.
   */
  REQUIRED,

  /**
   * The IP address entered is not a valid IP address.
   */
  INVALID_IP_ADDRESS
}
