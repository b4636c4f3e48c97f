/*
 * Builds a DeviceDetailsViewModel for Koin, taking both constructor arguments from the scope,
 * where each is resolved by parameter type.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.devicedetails.DeviceDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val DeviceDetailsViewModelFactory: (Scope, DefinitionParameters) -> DeviceDetailsViewModel = { scope, _ ->
    DeviceDetailsViewModel(scope.get(), scope.get())
}
