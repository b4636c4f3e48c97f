/*
 * Builds the commissioning success view model from a Koin scope, resolving its single commission
 * controller dependency by type and ignoring any parameters passed with the request.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.success.CommissionSuccessViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionSuccessViewModelDefinition :
    Function2<Scope, DefinitionParameters, CommissionSuccessViewModel> {

    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionSuccessViewModel =
        CommissionSuccessViewModel(
            commissionController = scope.get()
        )
}
