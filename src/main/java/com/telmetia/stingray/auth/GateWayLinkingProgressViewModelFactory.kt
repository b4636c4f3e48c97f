/*
 * Builds a GateWayLinkingProgressViewModel for Koin, resolving its only constructor argument from
 * the scope and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.linkingdevices.viewmodels.GateWayLinkingProgressViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GateWayLinkingProgressViewModelFactory: (Scope, DefinitionParameters) -> GateWayLinkingProgressViewModel = { scope, _ ->
    GateWayLinkingProgressViewModel(scope.get())
}
