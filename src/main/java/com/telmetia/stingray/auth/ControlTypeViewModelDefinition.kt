/*
 * Koin factory for ControlTypeViewModel that combines a device type supplied by the caller with
 * three dependencies resolved from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.ControlTypeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ControlTypeViewModelDefinition : (Scope, DefinitionParameters) -> ControlTypeViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): ControlTypeViewModel {
    // Destructuring takes the first definition parameter as DeviceDefaultSettingsDeviceType, so
    // callers must pass the device type first.
    val (
      deviceType: DeviceDefaultSettingsDeviceType
    ) = parameters

    // Each scope.get() resolves its type from the named argument it fills.
    return ControlTypeViewModel(
      deviceType = deviceType,
      deviceSettingsUtility = scope.get(),
      lookupManager = scope.get(),
      resourceProvider = scope.get()
    )
  }

}
