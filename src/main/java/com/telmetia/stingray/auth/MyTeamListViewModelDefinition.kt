/*
 * Builds the team list view model from a Koin scope, resolving the application object, team
 * repository and log by type and ignoring any parameters passed with the request.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.myteam.presentation.MyTeamListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyTeamListViewModelDefinition : Function2<Scope, DefinitionParameters, MyTeamListViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MyTeamListViewModel {
        return MyTeamListViewModel(
            engageApplication = scope.get(),
            myTeamRepository = scope.get(),
            alLog = scope.get()
        )
    }
}
