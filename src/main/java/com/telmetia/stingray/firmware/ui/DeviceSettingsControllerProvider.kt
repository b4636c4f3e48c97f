/*
 * Wraps a Koin lookup of DeviceSettingsController in a function object, and each invoke resolves
 * it from the container reached through the given callbacks.
 */
package com.telmetia.stingray.firmware.ui

import android.content.ComponentCallbacks
import com.telmetia.stingray.device.domain.DeviceSettingsController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class DeviceSettingsControllerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : () -> DeviceSettingsController {
    /**
     * Nothing is cached here, so each call goes back to Koin with the same qualifier and parameter
     * factory.
     */
    override fun invoke(): DeviceSettingsController {
        return callbacks
            .getKoin()
            .get(
                DeviceSettingsController::class,
                qualifier,
                parameters,
            )
    }
}
