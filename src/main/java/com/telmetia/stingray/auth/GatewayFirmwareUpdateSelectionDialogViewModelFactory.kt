/*
 * Supplies GatewayFirmwareUpdateSelectionDialogViewModel to Koin as a function of scope and
 * parameters, building it from the Application alone.
 */
package com.telmetia.stingray.auth

import android.app.Application

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayFirmwareUpdateSelectionDialogViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayFirmwareUpdateSelectionDialogViewModelFactory : Function2<Scope, DefinitionParameters, GatewayFirmwareUpdateSelectionDialogViewModel> {
    /**
     * A new instance is returned on each call, and params is never read.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GatewayFirmwareUpdateSelectionDialogViewModel {
        return GatewayFirmwareUpdateSelectionDialogViewModel(scope.get<Application>())
    }
}
