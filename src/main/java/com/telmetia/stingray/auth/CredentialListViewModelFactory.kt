/*
 * Builds a CredentialListViewModel for Koin, resolving each of its three constructor arguments
 * from the scope by its declared type.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.presentation.CredentialListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CredentialListViewModelFactory: (Scope, DefinitionParameters) -> CredentialListViewModel = { scope, _ ->
    CredentialListViewModel(scope.get(), scope.get(), scope.get())
}
