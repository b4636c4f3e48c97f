/*
 * Resolves a FirmwareViewModel from the Koin container of an Android component, using the stored
 * qualifier and parameters each time it is invoked.
 */
package com.telmetia.stingray.firmware.ui

import android.content.ComponentCallbacks
import com.telmetia.stingray.firmware.FirmwareViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FirmwareViewModelProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?): () -> FirmwareViewModel {


    override fun invoke(): FirmwareViewModel {
        // Nothing is cached here, so repeated calls return whatever Koin's definition for the type
        // yields.
        val koin: Koin = callbacks.getKoin()
        return koin.get(FirmwareViewModel::class, qualifier, parameters)
    }
}
