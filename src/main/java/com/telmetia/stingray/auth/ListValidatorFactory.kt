/*
 * Koin definition that creates a ListValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.utility.ListValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ListValidatorFactory : Function2<Scope, DefinitionParameters, ListValidator> {
    /**
     * A new instance is built on every call; the scope and parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ListValidator()
}
