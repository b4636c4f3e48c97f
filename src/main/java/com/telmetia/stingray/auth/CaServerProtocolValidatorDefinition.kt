/*
 * Supplies a Koin definition lambda that builds a new CaServerProtocolValidator with no arguments,
 * ignoring any passed parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.host.CaServerProtocolValidator

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val CaServerProtocolValidatorDefinition: Scope.(DefinitionParameters) -> CaServerProtocolValidator = {
    CaServerProtocolValidator()
}
