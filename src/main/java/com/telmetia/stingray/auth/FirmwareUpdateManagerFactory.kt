/*
 * Koin definition that builds a FirmwareUpdateManager from an Activity passed in by the caller,
 * plus two scope dependencies.
 */
package com.telmetia.stingray.auth

import android.app.Activity
import com.telmetia.stingray.commission.ui.firmware.FirmwareUpdateManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FirmwareUpdateManagerFactory :
    Function2<Scope, DefinitionParameters, FirmwareUpdateManager> {
    /**
     * The Activity must be the first injection parameter; resolving without one, or with a
     * different type first, fails at component1.
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ) = FirmwareUpdateManager(params.component1<Activity>(), scope.get(), scope.get())
}
