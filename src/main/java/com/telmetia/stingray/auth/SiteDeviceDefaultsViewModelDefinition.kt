/*
 * Koin factory for SiteDeviceDefaultsViewModel that ignores definition parameters and fills all
 * four constructor arguments from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SiteDeviceDefaultsViewModelDefinition :
  (Scope, DefinitionParameters) -> SiteDeviceDefaultsViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): SiteDeviceDefaultsViewModel {
    // Each scope.get() infers its type from its constructor position.
    return SiteDeviceDefaultsViewModel(
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get()
    )
  }
}
