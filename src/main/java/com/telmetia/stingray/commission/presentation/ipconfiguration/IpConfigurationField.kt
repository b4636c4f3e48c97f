package com.telmetia.stingray.commission.presentation.ipconfiguration

/**
 * IP configuration fields that validation can flag.
 */
enum class IpConfigurationField {
  /** Fixed Ip address.  */
  FIXED_IP_ADDR,

  /** Default gateway address.  */
  DEF_GATEWAY_IP_ADDR,

  /** Netmask.  */
  NETMASK,

  /** Ip address of the DNS server.  */
  IP_DNS_ADDR,

  /** Ip address of the alternate DNS server.  */
  ALT_DNS_ADDR
}
