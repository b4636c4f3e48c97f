/*
 * Builds a DevicesToUserAccessViewModel for Koin. Its first two arguments are read by position
 * from the caller's definition parameters, so at least two must be passed in that order, and its
 * last two are resolved from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.presentation.DevicesToUserAccessViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val DevicesToUserAccessViewModelFactory: (Scope, DefinitionParameters) -> DevicesToUserAccessViewModel = { scope, parameters ->
    DevicesToUserAccessViewModel(parameters.component1(), parameters.component2(), scope.get(), scope.get())
}
