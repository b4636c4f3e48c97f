/*
 * Koin definition supplying LookupManager through its getInstance accessor instead of constructing
 * one.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.lookup.data.LookupManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LookupManagerDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Koin injects exactly what getInstance returns.
        return LookupManager.getInstance()
    }
}
