/*
 * Builds WizardCteComponentsViewModel from a Koin scope, resolving its only dependency, the
 * resource provider, by type; parameters supplied with the request are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.presentation.WizardCteComponentsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WizardCteComponentsViewModelDefinition :
    Function2<Scope, DefinitionParameters, WizardCteComponentsViewModel> {

    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): WizardCteComponentsViewModel {
        return WizardCteComponentsViewModel(
            resourceProvider = scope.get()
        )
    }
}
