/*
 * Accepts a string when ValidationUtility judges its length against a minimum of three characters.
 */
package com.telmetia.stingray.auth.utility

import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator

private const val MIN_TEXT_LENGTH = 3

class TextLengthValidator : Validator<String> {

    override fun isValid(value: String?): Boolean {
        return ValidationUtility.validTextLength(value, MIN_TEXT_LENGTH)
    }
}
