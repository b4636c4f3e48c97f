/*
 * Accepts only the CAPTURE_FIRST, ORCA_CREATE and CAPTURE_SECOND steps; null and every other step
 * are rejected.
 */
package com.telmetia.stingray.commission.utility

import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.common.utility.Validator

class CommissionStepValidator : Validator<CommissionStep?> {
    override fun isValid(value: CommissionStep?): Boolean {
        return value == CommissionStep.CAPTURE_FIRST ||
                value == CommissionStep.ORCA_CREATE ||
                value == CommissionStep.CAPTURE_SECOND
    }
}
