/*
 * Builds HostConfigurationViewModel for Koin. It pairs the application companion and a
 * caller-supplied SitesListManager with seven validators picked out of the scope by name.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.presentation.HostConfigurationViewModel
import com.telmetia.stingray.site.domain.SitesListManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object HostConfigurationViewModelFactory : Function2<Scope, DefinitionParameters, HostConfigurationViewModel> {
    /**
     * SitesListManager must be the first definition parameter. Each qualifier picks one registered
     * definition, whose type is inferred from its constructor slot. If validators share a type,
     * swapping two lines still compiles but passes the wrong check.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            HostConfigurationViewModel(
                    scope.get<EngageApplication.Companion>(),
                    params.component1<SitesListManager>(),
                    scope.get(named("HostAddressProtocolValidator")),
                    scope.get(named("HostAddressIPValidator")),
                    scope.get(named("HostAddressDNSValidator")),
                    scope.get(named("WebSocketIpFormatValidator")),
                    scope.get(named("WebSocketIpProtocolValidator")),
                    scope.get(named("CaServerAddressFormatValidator")),
                    scope.get(named("CaServerProtocolValidator"))
            )
}
