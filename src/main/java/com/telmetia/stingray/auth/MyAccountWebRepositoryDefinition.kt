/*
 * Koin definition that builds a MyAccountWebRepository through its no-argument constructor;
 * nothing is read from the resolving scope or the parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.MyAccountWebRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyAccountWebRepositoryDefinition :
        Function2<Scope, DefinitionParameters, MyAccountWebRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyAccountWebRepository {
        return MyAccountWebRepository()
    }
}
