/*
 * Builds a CommissionFirmwareUpdateInformationViewModel from four collaborators taken from the
 * Koin scope plus a FirmwareUpdateManager taken from the caller's definition parameters. The
 * manager must therefore be supplied when the view model is requested, not registered in the
 * scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateInformationViewModel
import com.telmetia.stingray.commission.ui.firmware.FirmwareUpdateManager
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionFirmwareUpdateInformationViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionFirmwareUpdateInformationViewModel {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CommissionFirmwareUpdateInformationViewModel {
        // Destructuring reads the first definition parameter as a FirmwareUpdateManager. If none
        // was passed, or it has another type, resolution fails here.
        val (manager: FirmwareUpdateManager) = parameters
        return CommissionFirmwareUpdateInformationViewModel(
            scope.get<CommissionController>(),
            scope.get<FirmwareUpdateController>(),
            scope.get<WifiController>(),
            scope.get<ResourceProvider>(),
            manager
        )
    }
}
