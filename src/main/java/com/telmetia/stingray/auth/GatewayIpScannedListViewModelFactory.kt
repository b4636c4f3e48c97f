/*
 * Builds GatewayIpScannedListViewModel for Koin from the Application held in the scope.
 */
package com.telmetia.stingray.auth

import android.app.Application

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayIpScannedListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayIpScannedListViewModelFactory : Function2<Scope, DefinitionParameters, GatewayIpScannedListViewModel> {
    /**
     * params is unused, and each call constructs a new view model.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GatewayIpScannedListViewModel {
        return GatewayIpScannedListViewModel(scope.get<Application>())
    }
}
