/*
 * Koin definition creating a FieldMatcher with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.utility.FieldMatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FieldMatcherDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Builds a new FieldMatcher on each invocation.
        return FieldMatcher()
    }
}
