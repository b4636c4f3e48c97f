/*
 * Koin definition that makes EngageApplication injectable without constructing anything.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.EngageApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EngageApplicationDefinition : (Scope, DefinitionParameters) -> Any {
    /**
     * Every resolution receives the same shared object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Provides the application's companion object
        return EngageApplication
    }
}
