/*
 * Builds an AuditsChildFragmentViewModel for Koin, resolving its single constructor dependency
 * from the scope by type.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.audit.domain.AuditsChildFragmentViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AuditsChildFragmentViewModelFactory: (Scope, DefinitionParameters) -> AuditsChildFragmentViewModel = { scope, _ ->
    AuditsChildFragmentViewModel(scope.get())
}
