/*
 * Koin definition that returns a new LoginRepository from its empty constructor, ignoring scope
 * and parameters.
 */
package com.telmetia.stingray.auth

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginRepositoryDefinition :
        Function2<Scope, DefinitionParameters, LoginRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginRepository {
        return LoginRepository()
    }
}
