package com.telmetia.stingray.site.utility

import com.telmetia.stingray.common.utility.Validator

class KeypadFormatValidator: Validator<String?> {
    /**
     * The match is exact and case-sensitive, and null is invalid.
     */
    override fun isValid(valueToValidate: String?): Boolean {
        // Galaxy26A is the only supported keypad format
        return valueToValidate == "Galaxy26A"
    }
}
