/*
 * Builds a FirmwareUpdateSoftAPWifiViewModel for Koin, resolving its one constructor dependency
 * from the scope by type and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPWifiViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FirmwareUpdateSoftAPWifiViewModelFactory: (Scope, DefinitionParameters) -> FirmwareUpdateSoftAPWifiViewModel = { scope, _ ->
    FirmwareUpdateSoftAPWifiViewModel(scope.get())
}
