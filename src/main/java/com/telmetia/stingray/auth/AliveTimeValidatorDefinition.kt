/*
 * Koin definition creating an AliveTimeValidator, which needs nothing from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.utility.AliveTimeValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AliveTimeValidatorDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // A new validator is built on each invocation.
        return AliveTimeValidator()
    }
}
