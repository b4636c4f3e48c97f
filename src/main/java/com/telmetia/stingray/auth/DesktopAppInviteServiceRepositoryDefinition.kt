/*
 * Koin definition that constructs a DesktopAppInviteServiceRepository with no arguments, so
 * whether callers share one instance depends only on how this definition is registered.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.usbinstruction.DesktopAppInviteServiceRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DesktopAppInviteServiceRepositoryDefinition :
        Function2<Scope, DefinitionParameters, DesktopAppInviteServiceRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DesktopAppInviteServiceRepository {
        return DesktopAppInviteServiceRepository()
    }
}
