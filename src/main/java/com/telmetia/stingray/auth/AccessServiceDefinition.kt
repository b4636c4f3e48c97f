/*
 * Koin definition that returns the AccessService object itself instead of building one, so every
 * resolution yields the same instance.
 */
package com.telmetia.stingray.auth

import com.telmetia.orcalib.user.domain.AccessService
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccessServiceDefinition :
        Function2<Scope, DefinitionParameters, AccessService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccessService {
        return AccessService
    }
}
