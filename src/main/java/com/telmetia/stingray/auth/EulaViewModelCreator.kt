/*
 * Creates an EulaViewModel from the scope's Application and a repository resolved by the
 * constructor's parameter type.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val EulaViewModelCreator: Function2<Scope, DefinitionParameters, EulaViewModel> = { scope, params ->
    EulaViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
