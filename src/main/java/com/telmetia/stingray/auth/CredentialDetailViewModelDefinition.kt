/*
 * Koin factory for CredentialDetailViewModel that takes no caller parameters and resolves all four
 * constructor arguments from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.user.presentation.CredentialDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CredentialDetailViewModelDefinition : (Scope, DefinitionParameters) -> CredentialDetailViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): CredentialDetailViewModel {
    // Each untyped scope.get() infers its type from the constructor slot it fills, in order.
    return CredentialDetailViewModel(
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get()
    )
  }

}
