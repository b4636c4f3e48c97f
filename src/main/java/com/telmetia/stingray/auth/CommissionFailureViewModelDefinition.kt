/*
 * Koin definition that produces a CommissionFailureViewModel from account settings and the
 * commission controller. Both are resolved from the scope on each call, and nothing is read from
 * the parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.failure.CommissionFailureViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionFailureViewModelDefinition : (Scope, DefinitionParameters) -> CommissionFailureViewModel {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CommissionFailureViewModel {
        // Each get fails if the scope has no binding for that type.
        return CommissionFailureViewModel(
            scope.get<AlAccountSettings>(),
            scope.get<CommissionController>()
        )
    }
}
