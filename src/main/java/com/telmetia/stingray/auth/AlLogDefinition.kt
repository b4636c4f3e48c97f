/*
 * Koin definition exposing AlLog for injection.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlLogDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Returns the AlLog object itself, so every caller shares it.
        return AlLog
    }
}
