/*
 * Koin definition that hands out AlAccountSettings itself.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlAccountSettingsDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Returns the same AlAccountSettings object on every call instead of building an instance.
        return AlAccountSettings
    }
}
