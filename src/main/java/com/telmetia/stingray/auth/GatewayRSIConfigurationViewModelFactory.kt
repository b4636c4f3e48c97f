/*
 * Builds a GatewayRSIConfigurationViewModel for Koin, resolving its single constructor dependency
 * from the scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.domain.GatewayRSIConfigurationViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GatewayRSIConfigurationViewModelFactory: (Scope, DefinitionParameters) -> GatewayRSIConfigurationViewModel = { scope, _ ->
    GatewayRSIConfigurationViewModel(scope.get())
}
