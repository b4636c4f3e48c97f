/*
 * Koin definition that builds a CommissionDeviceNameViewModel from two controllers resolved from
 * the scope. The definition parameters are ignored, so callers need to pass none.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameViewModel
import com.telmetia.stingray.device.domain.DeviceSettingsController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionDeviceNameViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionDeviceNameViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CommissionDeviceNameViewModel {
        // Arguments are positional: the settings controller comes first, then the commission
        // controller.
        return CommissionDeviceNameViewModel(
            scope.get<DeviceSettingsController>(),
            scope.get<CommissionController>()
        )
    }
}
