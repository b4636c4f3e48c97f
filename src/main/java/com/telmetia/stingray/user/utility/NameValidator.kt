/*
 * Checks a name, possibly null, by returning ValidationUtility.validNameFormat's answer unchanged.
 */
package com.telmetia.stingray.user.utility

import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator

class NameValidator : Validator<String> {

        override fun isValid(input: String?): Boolean {
            return ValidationUtility.validNameFormat(input)
        }
}
