/*
 * Koin factory for SelectDeviceTypesViewModel that takes no caller parameters and resolves all six
 * constructor arguments from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SelectDeviceTypesViewModelDefinition :
  (Scope, DefinitionParameters) -> SelectDeviceTypesViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): SelectDeviceTypesViewModel {
    // Each untyped scope.get() infers its type from the constructor slot it fills, so reordering
    // the constructor changes what is resolved.
    return SelectDeviceTypesViewModel(
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get()
    )
  }

}
