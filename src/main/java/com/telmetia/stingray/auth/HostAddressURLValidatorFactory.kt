/*
 * Koin definition that creates a HostAddressURLValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.host.HostAddressURLValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HostAddressURLValidatorFactory : Function2<Scope, DefinitionParameters, HostAddressURLValidator> {
    /**
     * Each call builds a fresh validator; nothing is resolved from the scope or taken from the
     * parameters.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HostAddressURLValidator()
}
