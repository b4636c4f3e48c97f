/*
 * Gives Koin a definition that builds a CreateAccountPasswordRepository from the scope's Context.
 */
package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateAccountPasswordRepositoryDefinition :
    Function2<Scope, DefinitionParameters, CreateAccountPasswordRepository> {
    /**
     * Resolution throws if no Context is bound in the scope; the passed parameters are ignored.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        CreateAccountPasswordRepository(scope.get<Context>())
}
