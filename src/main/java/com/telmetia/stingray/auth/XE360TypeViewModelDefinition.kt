/*
 * Koin factory for XE360TypeViewModel that combines a device type supplied by the caller with
 * three dependencies resolved from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.XE360TypeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object XE360TypeViewModelDefinition : (Scope, DefinitionParameters) -> XE360TypeViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): XE360TypeViewModel {
    // Destructuring takes the first definition parameter as DeviceDefaultSettingsDeviceType, so
    // callers must supply it first.
    val (
      deviceType: DeviceDefaultSettingsDeviceType
    ) = parameters

    // Each scope.get() resolves by the type of the named argument it fills.
    return XE360TypeViewModel(
      deviceType = deviceType,
      deviceSettingsUtility = scope.get(),
      lookupManager = scope.get(),
      resourceProvider = scope.get()
    )
  }

}
