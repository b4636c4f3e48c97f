/*
 * Wraps the shared DeviceListModel from the Koin scope in a new AllPendingViewModel and ignores
 * the caller's definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.presentation.AllPendingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AllPendingViewModelCreator:
        Function2<Scope, DefinitionParameters, AllPendingViewModel> = { scope, params ->
    AllPendingViewModel(scope.get<DeviceListModel>())
}
