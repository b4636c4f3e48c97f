/*
 * Koin definition creating a DeviceSettingsUtility that needs nothing from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.utility.DeviceSettingsUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceSettingsUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // A new instance is constructed each time this definition runs.
        return DeviceSettingsUtility()
    }
}
