/*
 * Gives Koin a definition that builds a MyTeamRepository2 with no dependencies; the scope and
 * parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyTeamRepository2Definition : Function2<Scope, DefinitionParameters, MyTeamRepository2> {
    override fun invoke(scope: Scope, params: DefinitionParameters) = MyTeamRepository2()
}
