/*
 * Koin definition that builds a SitesListManager from the Android context given to Koin, one
 * dependency resolved by type, and two caller-supplied listeners.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SitesListManagerDefinition : Function2<Scope, DefinitionParameters, SitesListManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SitesListManager {

        val (listener: SitesController.SitesListener) = parameters
        // The token listener must be passed second, right after the sites listener read by
        // destructuring above.
        val tokenListener: SitesController.TokenListener = parameters.get(1)

        return SitesListManager(
                scope.androidContext(),
                scope.get(),
                listener,
                tokenListener
        )
    }
}
