/*
 * Builds GatewayLinkWizardCompletionViewModel for Koin, taking only the Application from the
 * scope.
 */
package com.telmetia.stingray.auth

import android.app.Application

import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkWizardCompletionViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GatewayLinkWizardCompletionViewModelFactory : Function2<Scope, DefinitionParameters, GatewayLinkWizardCompletionViewModel> {
    /**
     * No definition parameters are read, so callers may pass none, and each call yields a new
     * instance.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GatewayLinkWizardCompletionViewModel {
        return GatewayLinkWizardCompletionViewModel(scope.get<Application>())
    }
}
