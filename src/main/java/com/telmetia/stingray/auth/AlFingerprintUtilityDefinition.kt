/*
 * Koin definition supplying an AlFingerprintUtility that needs nothing from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlFingerprintUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Builds a fresh instance each time Koin invokes this definition.
        return AlFingerprintUtility()
    }
}
