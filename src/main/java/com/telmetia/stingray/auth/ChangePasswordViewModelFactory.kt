/*
 * Koin definition that builds a ChangePasswordViewModel from the current scope each time the
 * container asks for one.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.auth.presentation.ChangePasswordViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ChangePasswordViewModelFactory : Function2<Scope, DefinitionParameters, ChangePasswordViewModel> {
    /**
     * The first argument is whatever is registered under the "auth.utility.email.validator"
     * qualifier; the second is matched by its parameter type alone.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = ChangePasswordViewModel(
        scope.get(qualifier = named("auth.utility.email.validator")),
        scope.get()
    )
}
