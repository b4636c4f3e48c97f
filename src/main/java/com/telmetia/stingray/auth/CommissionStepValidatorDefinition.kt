/*
 * Koin definition creating a CommissionStepValidator with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.utility.CommissionStepValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionStepValidatorDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Each invocation returns a new validator.
        return CommissionStepValidator()
    }
}
