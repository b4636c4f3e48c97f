/*
 * Koin definition creating a ValidationUtility with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.utility.ValidationUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ValidationUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // A new ValidationUtility is built on each invocation.
        return ValidationUtility()
    }
}
