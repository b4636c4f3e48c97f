/*
 * Gives Koin a definition that builds an AccountDeleteRepository with no dependencies; the scope
 * and parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountDeleteRepositoryDefinition : Function2<Scope, DefinitionParameters, AccountDeleteRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters) = AccountDeleteRepository()
}
