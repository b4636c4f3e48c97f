/*
 * Builds the main commissioning view model from a Koin scope, resolving six collaborators by type
 * and the fragment validator by its string qualifier; the parameters holder is unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.presentation.CommissionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CommissionViewModelDefinition : Function2<Scope, DefinitionParameters, CommissionViewModel> {

    /**
     * The qualifier must match the validator's registered name exactly, or resolution throws here.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): CommissionViewModel =
        CommissionViewModel(
            commissionController = scope.get(),
            wizardFragmentsHelper = scope.get(),
            deviceSettingsController = scope.get(),
            alLog = scope.get(),
            wifiController = scope.get(),
            alSiteSettingsUtility = scope.get(),
            fragmentValidator = scope.get(named("commission.utility.fragment.validator"))
        )
}
