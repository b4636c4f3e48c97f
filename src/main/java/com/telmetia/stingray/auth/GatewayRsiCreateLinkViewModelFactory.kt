/*
 * Builds GatewayRsiCreateLinkViewModel for Koin, with the scope's Application as its sole
 * dependency.
 */
package com.telmetia.stingray.auth

import android.app.Application

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiCreateLinkViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayRsiCreateLinkViewModelFactory : Function2<Scope, DefinitionParameters, GatewayRsiCreateLinkViewModel> {
    /**
     * params goes unused, and each call creates a separate instance.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GatewayRsiCreateLinkViewModel {
        return GatewayRsiCreateLinkViewModel(scope.get<Application>())
    }
}
