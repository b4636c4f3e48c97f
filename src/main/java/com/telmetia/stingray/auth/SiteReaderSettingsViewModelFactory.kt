/*
 * Builds SiteReaderSettingsViewModel for Koin. Six dependencies are resolved from the scope: the
 * application companion, permission controller, settings utility, lookup manager, facility
 * repository and logger. Only the CompositeDisposable comes from the caller.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.FacilityRepository
import com.telmetia.stingray.site.presentation.SiteReaderSettingsViewModel
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility

import io.reactivex.disposables.CompositeDisposable

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SiteReaderSettingsViewModelFactory : Function2<Scope, DefinitionParameters, SiteReaderSettingsViewModel> {
    /**
     * The CompositeDisposable must be the first definition parameter, and no other parameter is
     * read here. Any scope lookup fails if its type has no definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            SiteReaderSettingsViewModel(
                    scope.get<EngageApplication.Companion>(),
                    scope.get<PermissionController>(),
                    scope.get<AlSiteSettingsUtility>(),
                    scope.get<LookupManager>(),
                    scope.get<FacilityRepository>(),
                    scope.get<AlLog>(),
                    params.component1<CompositeDisposable>()
            )
}
