/*
 * Gives Koin a definition that builds an EulaRepository with no dependencies; the scope and
 * parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.auth.ui.signup.eula.EulaRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EulaRepositoryDefinition : Function2<Scope, DefinitionParameters, EulaRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters) = EulaRepository()
}
