/*
 * Koin definition building a LocationUtility from a Context resolved through the scope.
 */
package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.stingray.common.utility.LocationUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LocationUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Resolution fails unless some definition provides a Context to this scope.
        return LocationUtility(scope.get<Context>())
    }
}
