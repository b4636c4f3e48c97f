/*
 * Koin definition that creates a FormatUtility with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.utility.FormatUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FormatUtilityFactory : Function2<Scope, DefinitionParameters, FormatUtility> {
    /**
     * A new instance is built on every call; the scope is not consulted.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FormatUtility()
}
