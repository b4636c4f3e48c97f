/*
 * Builds a LockCommissionListViewModel for Koin from the logger, resource provider and commission
 * controller in the scope. The definition parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.presentation.LockCommissionListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LockCommissionListViewModelDefinition :
    (Scope, DefinitionParameters) -> LockCommissionListViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LockCommissionListViewModel {
        // The logger comes first here, whereas in the other commission factories in this package
        // the controller leads.
        return LockCommissionListViewModel(
            scope.get<AlLog>(),
            scope.get<ResourceProvider>(),
            scope.get<CommissionController>()
        )
    }
}
