/*
 * Koin definition building a ResourceProvider around a Context resolved from the scope.
 */
package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.stingray.common.utility.ResourceProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ResourceProviderDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // get<Context> throws if no Context definition is reachable from this scope.
        return ResourceProvider(scope.get<Context>())
    }
}
