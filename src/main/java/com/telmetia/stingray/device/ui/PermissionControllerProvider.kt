/*
 * Looks up a PermissionController from the Koin container reachable through the given callbacks,
 * with the optional qualifier and parameters. The lookup runs again on each invoke.
 */
package com.telmetia.stingray.device.ui

import android.content.ComponentCallbacks
import com.telmetia.stingray.device.domain.PermissionController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PermissionControllerProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any?> {
    override fun invoke(): PermissionController = callbacks.getKoin().get(PermissionController::class, qualifier, parameters )
}
