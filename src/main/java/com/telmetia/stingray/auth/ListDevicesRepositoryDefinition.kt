/*
 * Koin definition that builds a ListDevicesRepository from three dependencies, each looked up in
 * the scope by the type of the constructor slot it fills.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.domain.ListDevicesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ListDevicesRepositoryDefinition :
        Function2<Scope, DefinitionParameters, ListDevicesRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ListDevicesRepository {
        return ListDevicesRepository(
                scope.get(),
                scope.get(),
                scope.get()
        )
    }
}
