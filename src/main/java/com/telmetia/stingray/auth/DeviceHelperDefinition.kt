/*
 * Koin definition creating a DeviceHelper with no dependencies from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.DeviceHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceHelperDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // A fresh DeviceHelper is built on every invocation.
        return DeviceHelper()
    }
}
