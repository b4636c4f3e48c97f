/*
 * Koin definition that creates a MyAccountWebViewModel from the MyAccountWebRepository in the
 * given scope. The definition parameters are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.MyAccountWebRepository
import com.telmetia.stingray.user.MyAccountWebViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyAccountWebViewModelDefinition :
    (Scope, DefinitionParameters) -> MyAccountWebViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyAccountWebViewModel {
        return MyAccountWebViewModel(scope.get<MyAccountWebRepository>())
    }
}
