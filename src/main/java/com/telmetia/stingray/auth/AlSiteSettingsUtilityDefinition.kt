/*
 * Koin definition exposing AlSiteSettingsUtility for injection.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlSiteSettingsUtilityDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Hands back the AlSiteSettingsUtility object directly, so nothing is constructed and all
        // injections share it.
        return AlSiteSettingsUtility
    }
}
