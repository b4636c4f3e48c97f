/*
 * Accepts a string only when it is neither null nor empty; whitespace passes.
 */
package com.telmetia.stingray.myteam.utility

import android.text.TextUtils
import com.telmetia.stingray.common.utility.Validator

class FieldValidator : Validator<String?> {
    override fun isValid(value: String?): Boolean {
        return !TextUtils.isEmpty(value)
    }
}
