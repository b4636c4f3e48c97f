/*
 * Koin definition that creates a TextLengthValidator with no dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.auth.utility.TextLengthValidator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TextLengthValidatorFactory : Function2<Scope, DefinitionParameters, TextLengthValidator> {
    /**
     * A new instance is built on every call; the scope and parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = TextLengthValidator()
}
