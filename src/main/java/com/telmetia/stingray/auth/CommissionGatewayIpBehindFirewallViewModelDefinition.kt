/*
 * Builds the gateway IP-behind-firewall commissioning view model from a Koin scope whenever that
 * view model is resolved, taking every constructor argument from the scope and none from the call.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall.CommissionGatewayIpBehindFirewallViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CommissionGatewayIpBehindFirewallViewModelDefinition :
    Function2<Scope, DefinitionParameters, CommissionGatewayIpBehindFirewallViewModel> {

    /**
     * Each validator is chosen by its string qualifier rather than by type alone; a name with no
     * matching registered binding makes resolution throw when this runs.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionGatewayIpBehindFirewallViewModel =
        CommissionGatewayIpBehindFirewallViewModel(
            resourceProvider = scope.get(),
            commissionController = scope.get(),
            alLog = scope.get(),
            ipProtocolValidator = scope.get(named("WebSocketIpProtocolValidator")),
            ipAddressFormatValidator = scope.get(named("WebSocketIpFormatValidator")),
            caAddressFormatValidator = scope.get(named("CaServerAddressFormatValidator")),
            caProtocolValidator = scope.get(named("CaServerProtocolValidator")),
            aliveTimeValidator = scope.get(named("commission.ui.alive.time.validator"))
        )
}
