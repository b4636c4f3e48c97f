/*
 * Wraps the shared DeviceListModel from the Koin scope in a new InRangeViewModel and ignores the
 * caller's definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.presentation.InRangeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val InRangeViewModelCreator:
        Function2<Scope, DefinitionParameters, InRangeViewModel> = { scope, params ->
    InRangeViewModel(scope.get<DeviceListModel>())
}
