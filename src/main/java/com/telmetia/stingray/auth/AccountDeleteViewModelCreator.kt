/*
 * Builds an AccountDeleteViewModel from the Koin scope, with the Application requested explicitly
 * and the repository resolved from the constructor's parameter type.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AccountDeleteViewModelCreator: Function2<Scope, DefinitionParameters, AccountDeleteViewModel> = { scope, params ->
    AccountDeleteViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
