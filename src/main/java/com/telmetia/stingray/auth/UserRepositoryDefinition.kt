/*
 * Koin definition that creates a UserRepository, filling its single constructor argument from the
 * scope by that argument's type; caller parameters are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.domain.UserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserRepositoryDefinition :
        Function2<Scope, DefinitionParameters, UserRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserRepository {
        return UserRepository(
                scope.get()
        )
    }
}
