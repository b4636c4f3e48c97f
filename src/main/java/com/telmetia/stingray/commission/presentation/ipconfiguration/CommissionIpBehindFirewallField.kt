/*
 * Identifies which of the two URL inputs a validation error concerns.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

enum class CommissionIpBehindFirewallField {
    SERVER_URL,
    CA_SERVER_URL
}
