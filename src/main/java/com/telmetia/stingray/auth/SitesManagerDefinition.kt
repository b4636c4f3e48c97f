/*
 * Koin definition wiring SitesManager with the Android context of the scope and a SitesController
 * resolved from the same scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.domain.SitesManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SitesManagerDefinition : (Scope, DefinitionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        // Both dependencies are resolved before construction, and this fails if either one has no
        // registration.
        return SitesManager(scope.androidContext(), scope.get<SitesController>())
    }
}
