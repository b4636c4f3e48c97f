/*
 * Creates a CreateAccountPasswordViewModel from the scope's Application and a repository whose
 * type Koin infers from the constructor's repository parameter.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CreateAccountPasswordViewModelCreator: Function2<Scope, DefinitionParameters, CreateAccountPasswordViewModel> = { scope, params ->
    CreateAccountPasswordViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
