/*
 * Koin definition that creates a HostAddressIPValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.utility.HostAddressIPValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HostAddressIPValidatorFactory : Function2<Scope, DefinitionParameters, HostAddressIPValidator> {
    /**
     * Each call builds a fresh validator; nothing is resolved from the scope or taken from the
     * parameters.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HostAddressIPValidator()
}
