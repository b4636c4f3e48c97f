/*
 * Builds SiteSoftwareOptionsViewModel for Koin using only dependencies resolved in the scope, one
 * of them chosen by qualifier.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.utility.CollectionValidator
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.presentation.SiteSoftwareOptionsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SiteSoftwareOptionsViewModelFactory : Function2<Scope, DefinitionParameters, SiteSoftwareOptionsViewModel> {
    /**
     * params is never read. The is.empty.collection qualifier selects the definition for the last
     * constructor argument, whose type is inferred from that parameter rather than stated here.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            SiteSoftwareOptionsViewModel(
                    scope.get<LookupManager>(),
                    scope.get<AlLog>(),
                    scope.get<ResourceProvider>(),
                    scope.get(named("is.empty.collection"))
            )
}
