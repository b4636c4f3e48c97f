/*
 * Koin definition producing a UsersToDeviceRepository from its no-argument constructor on every
 * call, without touching the scope or any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.users.UsersToDeviceRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UsersToDeviceRepositoryDefinition :
        Function2<Scope, DefinitionParameters, UsersToDeviceRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsersToDeviceRepository {
        return UsersToDeviceRepository()
    }
}
