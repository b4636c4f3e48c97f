/*
 * Builds a CommissionMt20wCommunicationModeViewModel for Koin from a single dependency, the
 * CommissionController found in the given scope. The definition parameters are not used.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionMt20wCommunicationModeViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionMt20wCommunicationModeViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CommissionMt20wCommunicationModeViewModel {
        return CommissionMt20wCommunicationModeViewModel(scope.get<CommissionController>())
    }
}
