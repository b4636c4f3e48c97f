/*
 * Builds a GatewayRsiDoorNumberViewModel for Koin, resolving its one constructor dependency from
 * the scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiDoorNumberViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GatewayRsiDoorNumberViewModelFactory: (Scope, DefinitionParameters) -> GatewayRsiDoorNumberViewModel = { scope, _ ->
    GatewayRsiDoorNumberViewModel(scope.get())
}
