/*
 * Builds the account detail view model from scope-resolved dependencies plus one value the caller
 * passes at resolution time.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.presentation.MyAccountDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object MyAccountDetailViewModelDefinition: Function2<Scope, DefinitionParameters, MyAccountDetailViewModel> {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MyAccountDetailViewModel {
        // The first passed parameter is taken as a String and handed on as appVersion; omitting it
        // or passing a non-String makes this line throw.
        val (updateFieldVisibility: String) = parametersHolder

        return MyAccountDetailViewModel(
            validator = scope.get(named("common.utility.field.validator")),
            sitesManager = scope.get(),
            analytics = scope.get(),
            appVersion = updateFieldVisibility
        )
    }
}
