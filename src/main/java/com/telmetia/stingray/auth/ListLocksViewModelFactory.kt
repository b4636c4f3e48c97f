/*
 * Koin definition that builds a ListLocksViewModel from scope dependencies, a ListLocksManager
 * supplied by the caller and an account-settings flag.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.domain.ListLocksManager
import com.telmetia.stingray.device.presentation.ListLocksViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ListLocksViewModelFactory : Function2<Scope, DefinitionParameters, ListLocksViewModel> {
    /**
     * The ListLocksManager must be the first injection parameter; the third argument is true
     * unless AlAccountSettings.isNonEngageManaged() returns true, and it is read once, when the
     * view model is created.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = ListLocksViewModel(
        scope.get(),
        params.component1<ListLocksManager>(),
        !AlAccountSettings.isNonEngageManaged(),
        scope.get()
    )
}
