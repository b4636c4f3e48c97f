/*
 * Koin definition building AccountAnalytics around the Android context of the scope being
 * resolved.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.analytics.AccountAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountAnalyticsDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Fails unless an Android context was registered with Koin at startup.
        return AccountAnalytics(scope.androidContext())
    }
}
