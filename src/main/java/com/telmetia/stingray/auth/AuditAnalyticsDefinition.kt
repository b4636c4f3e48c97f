/*
 * Koin definition building AuditAnalytics around the Android context of the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.analytics.AuditAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuditAnalyticsDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // androidContext throws if Koin was started without an Android context.
        return AuditAnalytics(scope.androidContext())
    }
}
