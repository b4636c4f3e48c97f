/*
 * Builds a UsersToDevicesViewModel for Koin, resolving both constructor arguments from the scope
 * by type and ignoring definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.users.UsersToDevicesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val UsersToDevicesViewModelFactory: (Scope, DefinitionParameters) -> UsersToDevicesViewModel = { scope, _ ->
    UsersToDevicesViewModel(scope.get(), scope.get())
}
