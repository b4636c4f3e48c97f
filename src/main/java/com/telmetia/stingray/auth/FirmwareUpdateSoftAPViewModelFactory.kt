/*
 * Builds a FirmwareUpdateSoftAPViewModel for Koin, resolving its one constructor dependency from
 * the scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FirmwareUpdateSoftAPViewModelFactory: (Scope, DefinitionParameters) -> FirmwareUpdateSoftAPViewModel = { scope, _ ->
    FirmwareUpdateSoftAPViewModel(scope.get())
}
