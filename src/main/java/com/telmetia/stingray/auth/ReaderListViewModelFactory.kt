/*
 * Builds ReaderListViewModel for Koin entirely from dependencies resolved in the scope: the device
 * service, the device list model and the logger.
 */
package com.telmetia.stingray.auth

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.user.presentation.ReaderListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReaderListViewModelFactory : Function2<Scope, DefinitionParameters, ReaderListViewModel> {
    /**
     * Definition parameters are ignored, and every argument comes from the scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            ReaderListViewModel(
                    scope.get<DeviceService>(),
                    scope.get<DeviceListModel>(),
                    scope.get<AlLog>()
            )
}
