/*
 * Builds a CommissionCompleteViewModel as a Koin-style definition, a function of the resolving
 * Scope and the call's DefinitionParameters. Three dependencies are looked up in the scope, while
 * VersionUtility is constructed fresh on every invocation.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.presentation.CommissionCompleteViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionCompleteViewModelFactory : Function2<Scope, DefinitionParameters, CommissionCompleteViewModel> {
    /**
     * Ignores params entirely, and each scope.get fails if the scope has no matching definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
            CommissionCompleteViewModel(
                    scope.get<DeviceSettingsController>(),
                    scope.get<CommissionController>(),
                    VersionUtility(),
                    scope.get<ResourceProvider>()
            )
}
