/*
 * Wraps the shared DeviceListModel from the Koin scope in a new AllDevicesViewModel and ignores
 * the caller's definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.presentation.AllDevicesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AllDevicesViewModelCreator:
        Function2<Scope, DefinitionParameters, AllDevicesViewModel> = { scope, params ->
    AllDevicesViewModel(scope.get<DeviceListModel>())
}
