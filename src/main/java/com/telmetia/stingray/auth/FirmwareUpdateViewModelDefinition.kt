/*
 * Koin definition for FirmwareUpdateViewModel, which has the most dependencies of these factories.
 * Its nine dependencies cover the device settings, device list, commission, firmware update and
 * Wi-Fi controllers, plus logging, resources, version utilities and dispatchers. All of them come
 * from the scope, no caller parameters are read, and each invocation constructs a new view model.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.firmware.presentation.FirmwareUpdateViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FirmwareUpdateViewModelDefinition :
    (Scope, DefinitionParameters) -> FirmwareUpdateViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirmwareUpdateViewModel {
        // Arguments are passed positionally and must stay in the constructor's order.
        return FirmwareUpdateViewModel(
            scope.get<DeviceSettingsController>(),
            scope.get<DeviceListController>(),
            scope.get<CommissionController>(),
            scope.get<FirmwareUpdateController>(),
            scope.get<WifiController>(),
            scope.get<AlLog>(),
            scope.get<ResourceProvider>(),
            scope.get<VersionUtility>(),
            scope.get<DispatcherProvider>()
        )
    }
}
