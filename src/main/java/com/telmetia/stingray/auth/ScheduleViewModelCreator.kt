/*
 * Creates a ScheduleViewModel from the scope's Application and ScheduleRepository. Both are
 * requested by explicit type and passed by position in constructor order, and the definition
 * parameters are not used.
 */
package com.telmetia.stingray.auth

import android.app.Application
import com.telmetia.stingray.device.schedule.ScheduleRepository
import com.telmetia.stingray.device.schedule.ScheduleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ScheduleViewModelCreator:
        Function2<Scope, DefinitionParameters, ScheduleViewModel> =  { scope, params ->
    ScheduleViewModel(
            scope.get<Application>(),
            scope.get<ScheduleRepository>()
        )
    }
