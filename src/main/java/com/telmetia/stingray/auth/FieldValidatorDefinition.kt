/*
 * Supplies a Koin definition lambda that builds a FieldValidator with no arguments, ignoring
 * passed parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.myteam.utility.FieldValidator

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val FieldValidatorDefinition: Scope.(DefinitionParameters) -> FieldValidator = {
    FieldValidator()
}
