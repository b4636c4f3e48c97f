/*
 * Creates a FirmwareViewModel from three Koin scope lookups and passes them by position, so their
 * order must match the constructor's parameters.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.commission.ui.usbinstruction.DesktopAppInviteServiceRepository
import com.telmetia.stingray.firmware.FirmwareViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Unlike the other creators, this one is internal and uses a plain function type, and it requests
 * the EngageApplication companion object as a registered dependency.
 */
internal val FirmwareViewModelCreator: (
        Scope,
        DefinitionParameters
) -> FirmwareViewModel = { scope, params ->
    FirmwareViewModel(
        scope.get<Application>(),
        scope.get<DesktopAppInviteServiceRepository>(), scope.get<EngageApplication.Companion>()
    )
}
