/*
 * Koin definition creating an EmailValidator with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.utility.EmailValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EmailValidatorDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Every invocation yields a separate EmailValidator.
        return EmailValidator()
    }
}
