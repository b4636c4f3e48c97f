/*
 * Builds the gateway IP configuration commissioning view model from a Koin scope on each
 * resolution; the parameters holder is unused, so nothing need be passed when requesting it.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CommissionGatewayIpConfigurationViewModelDefinition : Function2<Scope, DefinitionParameters, CommissionGatewayIpConfigurationViewModel> {

    /**
     * Only the IP validator carries a qualifier, so it must be registered under that exact name.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionGatewayIpConfigurationViewModel =
        CommissionGatewayIpConfigurationViewModel(
            commissionController = scope.get(),
            deviceSettingsController = scope.get(),
            resourceProvider = scope.get(),
            ipValidator = scope.get(named("HostAddressIPValidator"))
        )
}
