/*
 * Koin definition that assembles a CommissionProgressViewModel from five dependencies resolved
 * from the scope: two controllers, a version utility, logging and commission exception handling.
 * No caller parameters are read, so every input must be registered.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.progress.CommissionProgressViewModel
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionProgressViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionProgressViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CommissionProgressViewModel {
        // Each get names its type explicitly, so a lookup does not depend on inference from the
        // constructor parameter it fills.
        return CommissionProgressViewModel(
            scope.get<CommissionController>(),
            scope.get<DeviceSettingsController>(),
            scope.get<VersionUtility>(),
            scope.get<AlLog>(),
            scope.get<CommissionExceptionUtility>()
        )
    }
}
