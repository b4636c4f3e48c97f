/*
 * Koin definition that calls FacilityRepository's no-argument constructor each time it is invoked,
 * reading nothing from the scope or from the parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.domain.FacilityRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FacilityRepositoryDefinition :
        Function2<Scope, DefinitionParameters, FacilityRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FacilityRepository {
        return FacilityRepository()
    }
}
