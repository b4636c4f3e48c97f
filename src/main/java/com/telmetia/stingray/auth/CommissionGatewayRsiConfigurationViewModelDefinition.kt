/*
 * Builds the gateway RSI configuration commissioning view model, resolving its three collaborators
 * by type from the given Koin scope and ignoring any passed parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionGatewayRsiConfigurationViewModelDefinition:
    Function2<Scope, DefinitionParameters, CommissionGatewayRsiConfigurationViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionGatewayRsiConfigurationViewModel {
        // None of these arguments is qualified, so each resolves by its declared parameter type
        // alone.
        return CommissionGatewayRsiConfigurationViewModel(
            commissionController = scope.get(),
            gatewayRsiModeConfig = scope.get(),
            formatUtility = scope.get()
        )
    }
}
