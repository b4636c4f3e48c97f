/*
 * Koin definition that creates a VersionUtility with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.utility.VersionUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VersionUtilityFactory : Function2<Scope, DefinitionParameters, VersionUtility> {
    /**
     * A new instance is built on every call; the scope is not consulted.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = VersionUtility()
}
