/*
 * Pairs one URL input with the kind of validation failure it has.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

data class CommissionIpBehindFirewallValidationError(
    val field: CommissionIpBehindFirewallField,
    val errorType: CommissionIpBehindFirewallErrorType
)
