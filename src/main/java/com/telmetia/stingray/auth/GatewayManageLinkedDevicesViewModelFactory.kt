/*
 * Builds GatewayManageLinkedDevicesViewModel for Koin from the scope's Application.
 */
package com.telmetia.stingray.auth

import android.app.Application

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayManageLinkedDevicesViewModelFactory : Function2<Scope, DefinitionParameters, GatewayManageLinkedDevicesViewModel> {
    /**
     * Nothing from params is used. Resolving Application fails if the scope has no definition for
     * it, and a fresh view model results each time.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GatewayManageLinkedDevicesViewModel {
        return GatewayManageLinkedDevicesViewModel(scope.get<Application>())
    }
}
