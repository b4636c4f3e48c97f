/*
 * Builds the commissioning USB instruction view model from a Koin scope, resolving the desktop app
 * invite repository and the application object by type; any parameters supplied with the request
 * are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionUsbInstructionViewModelDefinition :
    Function2<Scope, DefinitionParameters, CommissionUsbInstructionViewModel> {

    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): CommissionUsbInstructionViewModel =
        CommissionUsbInstructionViewModel(
            desktopAppInviteServiceRepository = scope.get(),
            engageApplication = scope.get()
        )
}
