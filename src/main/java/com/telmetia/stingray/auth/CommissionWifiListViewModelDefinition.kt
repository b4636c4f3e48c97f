/*
 * Creates a CommissionWifiListViewModel by resolving seven dependencies from the Koin scope,
 * including the Wi-Fi and commission controllers, two settings utilities and a
 * CommissionWifiListManager. The definition parameters are ignored, so the list manager comes from
 * the scope rather than from the caller.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListManager
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListViewModel
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionWifiListViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionWifiListViewModel {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CommissionWifiListViewModel {
        return CommissionWifiListViewModel(
            scope.get<WifiController>(),
            scope.get<CommissionController>(),
            scope.get<AlLog>(),
            scope.get<AlDeviceSettingsUtility>(),
            scope.get<AlAccountSettings>(),
            scope.get<EngageApplication.Companion>(),
            scope.get<CommissionWifiListManager>()
        )
    }
}
