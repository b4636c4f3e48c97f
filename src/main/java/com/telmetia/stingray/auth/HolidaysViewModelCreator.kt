/*
 * Creates a HolidaysViewModel from two scope lookups whose types Koin infers from the
 * constructor's first and second parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.holidays.HolidaysViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val HolidaysViewModelCreator:
        Function2<Scope, DefinitionParameters, HolidaysViewModel> = { scope, params ->
    HolidaysViewModel(
        scope.get(),
        scope.get()
    )
}
