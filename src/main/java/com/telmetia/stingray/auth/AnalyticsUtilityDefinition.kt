/*
 * Koin definition that supplies AnalyticsUtility through its getInstance accessor.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.analytics.AnalyticsUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AnalyticsUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Koin injects exactly what getInstance returns, and no instance is built here.
        return AnalyticsUtility.getInstance()
    }
}
