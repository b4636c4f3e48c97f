/*
 * Koin definition creating a FragmentValidator that needs nothing from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.utility.FragmentValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FragmentValidatorDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Each invocation builds a separate validator.
        return FragmentValidator()
    }
}
