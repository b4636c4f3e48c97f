/*
 * Accepts only non-null integers from 1 through 3600 inclusive; null or any other value fails.
 */
package com.telmetia.stingray.commission.utility

import com.telmetia.stingray.common.utility.Validator

class AliveTimeValidator : Validator<Int?> {
    override fun isValid(value: Int?): Boolean {
        val range = 1..3600
        return (value != null && range.contains(value))
    }
}
