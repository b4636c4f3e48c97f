/*
 * Builds the host configuration commissioning view model from a Koin scope, ignoring passed
 * parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.hostconfig.CommissionHostConfigViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CommissionHostConfigViewModelDefinition : Function2<Scope, DefinitionParameters, CommissionHostConfigViewModel> {

    /**
     * Arguments go by position, so their order must track the constructor's; the qualified
     * validators fill slots four to six, and swapping names there would misassign validators of
     * one type.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): CommissionHostConfigViewModel =
        CommissionHostConfigViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(named("HostAddressIPValidator")),
            scope.get(named("HostAddressURLValidator")),
            scope.get(named("HostAddressDNSValidator")),
            scope.get(),
            scope.get()
        )
}
