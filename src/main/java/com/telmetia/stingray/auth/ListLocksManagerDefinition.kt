/*
 * Koin definition creating a ListLocksManager around a caller-supplied Fragment, with its other
 * three constructor arguments resolved from the scope.
 */
package com.telmetia.stingray.auth

import androidx.fragment.app.Fragment
import com.telmetia.stingray.device.domain.ListLocksManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ListLocksManagerDefinition :
        Function2<Scope, DefinitionParameters, ListLocksManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ListLocksManager {

        // Destructuring reads parameter 0, so the Fragment must be passed first.
        val (fragment: Fragment) = parameters

        return ListLocksManager(
                fragment,
                scope.get(),
                scope.get(),
                scope.get()
        )
    }
}
