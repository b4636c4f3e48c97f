/*
 * Builds a WifiConnectionTestViewModel for Koin, resolving its one constructor dependency from the
 * scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.wifi.WifiConnectionTestViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WifiConnectionTestViewModelFactory: (Scope, DefinitionParameters) -> WifiConnectionTestViewModel = { scope, _ ->
    WifiConnectionTestViewModel(scope.get())
}
