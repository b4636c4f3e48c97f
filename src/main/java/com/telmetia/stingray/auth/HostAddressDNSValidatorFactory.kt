/*
 * Koin definition that creates a HostAddressDNSValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.host.HostAddressDNSValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HostAddressDNSValidatorFactory : Function2<Scope, DefinitionParameters, HostAddressDNSValidator> {
    /**
     * Each call builds a fresh validator; nothing is resolved from the scope or taken from the
     * parameters.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HostAddressDNSValidator()
}
