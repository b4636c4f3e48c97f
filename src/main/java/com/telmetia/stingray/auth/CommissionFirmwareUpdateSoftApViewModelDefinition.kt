/*
 * Builds a CommissionFirmwareUpdateSoftApViewModel from six scope-resolved dependencies plus a
 * FirmwareUpdateManager that the caller hands in through the definition parameters. Argument order
 * matters: the manager is the sixth constructor argument, between ResourceProvider and
 * DispatcherProvider.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateSoftApViewModel
import com.telmetia.stingray.commission.ui.firmware.FirmwareUpdateManager
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionFirmwareUpdateSoftApViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionFirmwareUpdateSoftApViewModel {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CommissionFirmwareUpdateSoftApViewModel {
        // The first caller-supplied parameter must be a FirmwareUpdateManager; a missing or
        // mistyped one makes this definition fail.
        val (manager: FirmwareUpdateManager) = parameters
        return CommissionFirmwareUpdateSoftApViewModel(
            scope.get<CommissionController>(),
            scope.get<FirmwareUpdateController>(),
            scope.get<AlLog>(),
            scope.get<EngageApplication.Companion>(),
            scope.get<ResourceProvider>(),
            manager,
            scope.get<DispatcherProvider>()
        )
    }
}
