/*
 * Gives Koin a definition that builds a CreateAccountRegisterFingerPrintRepository from the
 * scope's Context.
 */
package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerPrintRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateAccountRegisterFingerPrintRepositoryDefinition :
    Function2<Scope, DefinitionParameters, CreateAccountRegisterFingerPrintRepository> {
    /**
     * Each call resolves Context again and throws if none is bound; the passed parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        CreateAccountRegisterFingerPrintRepository(scope.get<Context>())
}
