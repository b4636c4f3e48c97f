/*
 * Koin definition creating a LinkValidator with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.LinkValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LinkValidatorDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // A fresh LinkValidator is returned on every invocation.
        return LinkValidator()
    }
}
