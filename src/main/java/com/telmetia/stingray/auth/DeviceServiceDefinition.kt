/*
 * Koin definition that hands back the DeviceService object itself instead of constructing
 * anything, so every resolution yields the same instance.
 */
package com.telmetia.stingray.auth

import com.telmetia.orcalib.device.domain.DeviceService
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceServiceDefinition :
        Function2<Scope, DefinitionParameters, DeviceService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceService {
        return DeviceService
    }
}
