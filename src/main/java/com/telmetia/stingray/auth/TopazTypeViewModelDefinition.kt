/*
 * Koin factory for TopazTypeViewModel that combines a device type supplied by the caller with
 * scope dependencies, one of which is a validator picked by qualifier.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.TopazTypeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object TopazTypeViewModelDefinition : (Scope, DefinitionParameters) -> TopazTypeViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): TopazTypeViewModel {
    // Destructuring takes the first definition parameter as DeviceDefaultSettingsDeviceType, so
    // callers must supply it first.
    val (
      deviceType: DeviceDefaultSettingsDeviceType
    ) = parameters

    // The validator uses the "KeypadFormatValidator" qualifier to select that named definition; a
    // plain get() would look for an unqualified binding instead.
    return TopazTypeViewModel(
      deviceType = deviceType,
      deviceSettingsUtility = scope.get(),
      validator = scope.get(named("KeypadFormatValidator")),
      lookupManager = scope.get(),
      resourceProvider = scope.get()
    )
  }

}
