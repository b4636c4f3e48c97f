/*
 * Koin factory for SiteSettingsPromptViewModel that pairs a resource provider from the scope with
 * a device type name supplied by the caller.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.presentation.settings_prompt.SiteSettingsPromptViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SiteSettingsPromptViewModelDefinition :
  (Scope, DefinitionParameters) -> SiteSettingsPromptViewModel {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): SiteSettingsPromptViewModel {
    // Unlike the sibling definitions, the first parameter is read as a plain String rather than
    // DeviceDefaultSettingsDeviceType, and it is passed on as deviceTypeName.
    val (
      deviceType: String
    ) = parameters

    return SiteSettingsPromptViewModel(
      resourceProvider = scope.get(),
      deviceTypeName = deviceType
    )
  }

}
