/*
 * Builds AddEditUserViewModel2 entirely from Koin scope lookups and ignores any definition
 * parameters the caller passes.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.presentation.AddEditUserViewModel2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Only the email validator is looked up by qualifier, so it must be registered under exactly that
 * name; every other argument resolves by its parameter type.
 */
val AddEditUserViewModel2Creator: Function2<Scope, DefinitionParameters, AddEditUserViewModel2> = { scope, params ->
    AddEditUserViewModel2(
        engageApplication = scope.get(),
        userRepository = scope.get(),
        accessService = scope.get(),
        resourceProvider = scope.get(),
        permissionController = scope.get(),
        alLog = scope.get(),
        emailValidator = scope.get(named("auth.utility.email.validator"))
    )
}
