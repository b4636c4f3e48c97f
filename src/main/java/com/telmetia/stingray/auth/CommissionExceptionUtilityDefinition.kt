/*
 * Koin definition building CommissionExceptionUtility from the Android context of the scope being
 * resolved.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionExceptionUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Requires that Koin startup registered an Android context, or this resolution throws.
        return CommissionExceptionUtility(scope.androidContext())
    }
}
