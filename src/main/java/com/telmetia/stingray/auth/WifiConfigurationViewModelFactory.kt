/*
 * Builds a WifiConfigurationViewModel for Koin, resolving its one constructor dependency from the
 * scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.wifi.WifiConfigurationViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WifiConfigurationViewModelFactory: (Scope, DefinitionParameters) -> WifiConfigurationViewModel = { scope, _ ->
    WifiConfigurationViewModel(scope.get())
}
