package com.telmetia.stingray.device.ui

import android.content.ComponentCallbacks

import com.telmetia.stingray.device.domain.PermissionController

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PermissionControllerProvider(private val callbacks: ComponentCallbacks,
                                   private val qualifier: Qualifier?,
                                   private val parameters: (() -> ParametersHolder)?
) : () -> Any {
    /**
     * Resolves PermissionController from Koin on every call with the given qualifier and
     * parameters; typed as Any, so callers must cast.
     */
    override fun invoke(): Any = callbacks.getKoin().get(PermissionController::class, qualifier, parameters)
}
