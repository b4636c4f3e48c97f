/*
 * Builds a CommissionConfirmDeviceViewModel by pulling its six constructor dependencies out of the
 * Koin scope it is given. The object is a function of (Scope, DefinitionParameters), so it can be
 * registered as a Koin definition, and it does not read the parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceViewModel
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope

object CommissionConfirmDeviceViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionConfirmDeviceViewModel {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CommissionConfirmDeviceViewModel {
        return CommissionConfirmDeviceViewModel(
            scope.get<CommissionController>(),
            scope.get<ResourceProvider>(),
            scope.get<AlLog>(),
            scope.get<DeviceService>(),
            scope.get<CommissionExceptionUtility>(),
            scope.get(qualifier("commission.step.validator"))
        )
    }
}
