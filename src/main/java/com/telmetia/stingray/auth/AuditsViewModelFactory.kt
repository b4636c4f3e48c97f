/*
 * Builds an AuditsViewModel for Koin, resolving both constructor dependencies from the scope and
 * ignoring definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.audit.domain.AuditsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AuditsViewModelFactory: (Scope, DefinitionParameters) -> AuditsViewModel = { scope, _ ->
    AuditsViewModel(scope.get(), scope.get())
}
