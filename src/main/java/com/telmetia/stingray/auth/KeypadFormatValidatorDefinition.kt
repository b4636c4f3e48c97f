/*
 * Supplies a Koin definition lambda that builds a KeypadFormatValidator with no arguments,
 * ignoring passed parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.site.utility.KeypadFormatValidator

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val KeypadFormatValidatorDefinition: Scope.(DefinitionParameters) -> KeypadFormatValidator = {
    KeypadFormatValidator()
}
