/*
 * Koin definition that creates a CredentialRepository through its no-argument constructor,
 * ignoring both the resolving scope and any parameters passed in.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.domain.CredentialRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CredentialRepositoryDefinition :
        Function2<Scope, DefinitionParameters, CredentialRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CredentialRepository {
        return CredentialRepository()
    }
}
