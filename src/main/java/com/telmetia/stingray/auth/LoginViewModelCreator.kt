/*
 * Creates a LoginViewModel from the scope's Application and a repository resolved by parameter
 * type, and does not use the caller's parameters.
 */
package com.telmetia.stingray.auth

import android.app.Application
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val LoginViewModelCreator: Function2<Scope, DefinitionParameters, LoginViewModel> = { scope, params ->
    LoginViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
