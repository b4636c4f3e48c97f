/*
 * Wraps a Koin lookup of FirmwareUpdateController in a function object, and each invoke resolves
 * it from the container reached through the given callbacks.
 */
package com.telmetia.stingray.firmware.ui

import android.content.ComponentCallbacks
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class FirmwareUpdateControllerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : () -> FirmwareUpdateController {
    /**
     * Nothing is cached here, so each call goes back to Koin with the same qualifier and parameter
     * factory.
     */
    override fun invoke(): FirmwareUpdateController {
        return callbacks
            .getKoin()
            .get(
                FirmwareUpdateController::class,
                qualifier,
                parameters,
            )
    }
}
