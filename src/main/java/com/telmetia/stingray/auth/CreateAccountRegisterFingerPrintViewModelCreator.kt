/*
 * Creates a CreateAccountRegisterFingerPrintViewModel from the scope's Application and a
 * repository resolved by the constructor's parameter type, ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerPrintViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CreateAccountRegisterFingerPrintViewModelCreator: Function2<Scope, DefinitionParameters, CreateAccountRegisterFingerPrintViewModel> = { scope, params ->
    CreateAccountRegisterFingerPrintViewModel(
        application = scope.get<Application>(), repository = scope.get()
    )
}
