/*
 * Creates a CreateAccountUserViewModel from the scope's Application and a repository whose type is
 * inferred from the constructor's parameter.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CreateAccountUserViewModelCreator: Function2<Scope, DefinitionParameters, CreateAccountUserViewModel> = { scope, params ->
    CreateAccountUserViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
