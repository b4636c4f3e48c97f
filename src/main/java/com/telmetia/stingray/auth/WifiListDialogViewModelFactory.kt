/*
 * Builds a WifiListDialogViewModel for Koin, resolving its single constructor dependency from the
 * scope and ignoring definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.wifi.WifiListDialogViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WifiListDialogViewModelFactory: (Scope, DefinitionParameters) -> WifiListDialogViewModel = { scope, _ ->
    WifiListDialogViewModel(scope.get())
}
