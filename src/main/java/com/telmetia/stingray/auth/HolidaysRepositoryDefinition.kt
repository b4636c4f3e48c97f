/*
 * Gives Koin a definition that builds a HolidaysRepository with no dependencies; the scope and
 * parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.holidays.HolidaysRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HolidaysRepositoryDefinition :
    Function2<Scope, DefinitionParameters, HolidaysRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        HolidaysRepository()
}
