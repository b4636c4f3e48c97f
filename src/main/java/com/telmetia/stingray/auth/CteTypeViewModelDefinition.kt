/*
 * Koin factory for CteTypeViewModel that combines a device type supplied by the caller with four
 * scope dependencies, including a logger.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.CteTypeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CteTypeViewModelDefinition : (Scope, DefinitionParameters) -> CteTypeViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): CteTypeViewModel {
    // Destructuring takes the first definition parameter as DeviceDefaultSettingsDeviceType, so
    // callers must pass the device type first.
    val (
      deviceType: DeviceDefaultSettingsDeviceType
    ) = parameters

    // The arguments are named, so each scope.get() resolves that parameter's declared type.
    return CteTypeViewModel(
      deviceType = deviceType,
      deviceSettingsUtility = scope.get(),
      alLog = scope.get(),
      lookupManager = scope.get(),
      resourceProvider = scope.get()
    )
  }

}
