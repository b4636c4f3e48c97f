/*
 * Koin definition that builds a HostConfigManager, resolving both constructor arguments from the
 * scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.hostconfig.HostConfigManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HostConfigManagerFactory :
    Function2<Scope, DefinitionParameters, HostConfigManager> {
    /**
     * Each scope.get() is matched by the type of the constructor parameter it fills.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HostConfigManager(scope.get(), scope.get())
}
