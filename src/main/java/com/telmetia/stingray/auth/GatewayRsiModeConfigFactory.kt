/*
 * Koin definition that creates a GatewayRsiModeConfig using its no-argument constructor.
 */
package com.telmetia.stingray.auth

import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayRsiModeConfigFactory :
    Function2<Scope, DefinitionParameters, GatewayRsiModeConfig> {
    /**
     * Neither the scope nor the injection parameters are read, so each call returns a fresh
     * default config.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GatewayRsiModeConfig()
}
