/*
 * Creates a CreateAccountSiteViewModel from services resolved in the scope plus two values the
 * caller passes as definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.SitesListManager
import com.telmetia.stingray.auth.presentation.CreateAccountSiteViewModel

import io.reactivex.disposables.CompositeDisposable

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CreateAccountSiteViewModelFactory : Function2<Scope, DefinitionParameters, CreateAccountSiteViewModel> {
    /**
     * The caller must supply the SitesListManager first and the CompositeDisposable second,
     * because component1 and component2 read by position. The validator is chosen by the
     * TextLengthValidator qualifier, and its type is inferred from the constructor.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            CreateAccountSiteViewModel(
                    params.component1<SitesListManager>(),
                    scope.get<LookupManager>(),
                    scope.get<AlLog>(),
                    scope.get(named("TextLengthValidator")),
                    params.component2<CompositeDisposable>()
            )
}
