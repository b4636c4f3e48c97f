/*
 * Holds five network address strings for a fixed IP setup, with no format checks here.
 */
package com.telmetia.stingray.commission.data

data class IpModeConfig(
    val fixedIPAddress: String,
    val defGatewayIpAddress: String,
    val ipDnsAddress: String,
    val altDnsAddress: String,
    val netmask: String
)
