/*
 * Koin definition returning a newly constructed PasswordRepository each time it runs, with nothing
 * taken from the scope or parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.auth.domain.PasswordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PasswordRepositoryDefinition :
        Function2<Scope, DefinitionParameters, PasswordRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PasswordRepository {
        return PasswordRepository()
    }
}
