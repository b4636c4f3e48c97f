/*
 * Koin definition that creates a HostAddressProtocolValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.host.HostAddressProtocolValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HostAddressProtocolValidatorFactory : Function2<Scope, DefinitionParameters, HostAddressProtocolValidator> {
    /**
     * Each call builds a fresh validator with its no-argument constructor; nothing is resolved
     * from the scope or taken from the parameters.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HostAddressProtocolValidator()
}
