/*
 * Gives Koin a definition that builds a CreateAccountUserRepository from the scope's Context.
 */
package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateAccountUserRepositoryDefinition : Function2<Scope, DefinitionParameters, CreateAccountUserRepository> {
    /**
     * Throws Koin's resolution error if no Context is bound; the parameters are unused.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = CreateAccountUserRepository(scope.get<Context>())
}
