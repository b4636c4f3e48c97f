/*
 * Failure kinds for URL validation: empty, wrong protocol, or wrong address format.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

enum class CommissionIpBehindFirewallErrorType {
    REQUIRED,
    INVALID_IP_SERVER_URL_FORMAT,
    INVALID_IP_SERVER_PROTOCOL_FORMAT,
    INVALID_CA_SERVER_URL_FORMAT,
    INVALID_CA_SERVER_PROTOCOL_FORMAT,
}
