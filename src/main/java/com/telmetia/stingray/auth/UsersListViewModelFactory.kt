/*
 * Koin definition that builds a UsersListViewModel from four scope dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.presentation.UsersListViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UsersListViewModelFactory : Function2<Scope, DefinitionParameters, UsersListViewModel> {
    /**
     * Each scope.get() is matched by the type of the constructor parameter it fills; injection
     * parameters are not consulted.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = UsersListViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
