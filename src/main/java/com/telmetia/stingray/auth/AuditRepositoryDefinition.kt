/*
 * Koin definition that builds a new AuditRepository with no arguments; neither the scope nor the
 * parameters are read.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.audit.domain.AuditRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuditRepositoryDefinition :
        Function2<Scope, DefinitionParameters, AuditRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuditRepository {
        return AuditRepository()
    }
}
