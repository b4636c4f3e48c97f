/*
 * Koin definition that supplies AlDeviceSettingsUtility to the container.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceSettingsUtilityFactory : Function2<Scope, DefinitionParameters, AlDeviceSettingsUtility> {
    /**
     * With no parentheses this returns the AlDeviceSettingsUtility object itself, so every call
     * yields the same instance.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AlDeviceSettingsUtility
}
