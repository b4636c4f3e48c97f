/*
 * Koin definition producing a new DeviceDetailsRepository on each invocation through its empty
 * constructor; nothing needs to be supplied when resolving it.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.devicedetails.DeviceDetailsRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceDetailsRepositoryDefinition :
        Function2<Scope, DefinitionParameters, DeviceDetailsRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceDetailsRepository {
        return DeviceDetailsRepository()
    }
}
