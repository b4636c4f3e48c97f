/*
 * Koin definition that creates a DefaultDispatchers with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.utility.DefaultDispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DefaultDispatchersFactory : Function2<Scope, DefinitionParameters, DefaultDispatchers> {
    /**
     * Each call constructs a new object; how often this runs depends on how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultDispatchers()
}
