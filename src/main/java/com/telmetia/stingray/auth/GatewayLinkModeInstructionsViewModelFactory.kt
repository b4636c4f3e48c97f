/*
 * Builds a GatewayLinkModeInstructionsViewModel for Koin, resolving its single constructor
 * dependency from the scope by type and ignoring definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkModeInstructionsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GatewayLinkModeInstructionsViewModelFactory: (Scope, DefinitionParameters) -> GatewayLinkModeInstructionsViewModel = { scope, _ ->
    GatewayLinkModeInstructionsViewModel(scope.get())
}
