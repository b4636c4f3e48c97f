/*
 * Builds a GatewayIpConfigurationViewModel for Koin, resolving its only constructor argument from
 * the scope and ignoring definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.domain.GatewayIpConfigurationViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GatewayIpConfigurationViewModelFactory: (Scope, DefinitionParameters) -> GatewayIpConfigurationViewModel = { scope, _ ->
    GatewayIpConfigurationViewModel(scope.get())
}
