/*
 * Builds SiteDetailViewModel for Koin from scope services, a named text-length validator, a
 * FieldMatcher and two caller-supplied values.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.SitesListManager
import com.telmetia.stingray.site.presentation.SiteDetailViewModel
import com.telmetia.stingray.site.utility.FieldMatcher

import io.reactivex.disposables.CompositeDisposable

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SiteDetailViewModelFactory : Function2<Scope, DefinitionParameters, SiteDetailViewModel> {
    /**
     * Callers must pass the SitesListManager first and the CompositeDisposable second, because
     * component1 and component2 read by position. The TextLengthValidator qualifier selects the
     * validator definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            SiteDetailViewModel(
                    params.component1<SitesListManager>(),
                    scope.get<LookupManager>(),
                    scope.get<AlLog>(),
                    scope.get(named("TextLengthValidator")),
                    scope.get<FieldMatcher>(),
                    params.component2<CompositeDisposable>()
            )
}
