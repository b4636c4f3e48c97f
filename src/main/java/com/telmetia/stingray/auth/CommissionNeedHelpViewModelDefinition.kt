/*
 * Builds the commissioning need-help view model on each Koin resolution, taking the commission
 * controller, lookup manager and log by type from the scope; call parameters are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionNeedHelpViewModelDefinition :
    Function2<Scope, DefinitionParameters, CommissionNeedHelpViewModel> {

    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionNeedHelpViewModel =
        CommissionNeedHelpViewModel(
            commissionController = scope.get(),
            lookupManager = scope.get(),
            alLog = scope.get()
        )
}
