/*
 * Gives Koin a definition that builds a ScheduleRepository with no dependencies; the scope and
 * parameters are unused.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.schedule.ScheduleRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScheduleRepositoryDefinition :
    Function2<Scope, DefinitionParameters, ScheduleRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        ScheduleRepository()
}
