/*
 * Maps a failed commissioning step, and for web failures also a missing exception, to the
 * exception to report. Where a step is recognised, the exception carries a localized message read
 * through the context's string resources.
 */
package com.telmetia.stingray.commission.utility

import android.content.Context

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.webtransport.exception.WebException

class CommissionExceptionUtility(val context: Context) {

    /**
     * The message is chosen by step alone. For each listed step, the incoming ex is dropped and a
     * new exception holding only the resource text is returned. A null step or any unlisted step
     * returns ex unchanged, which may itself be null.
     */
    fun getBleException(ex: java.lang.Exception?, failedStep: CommissionStep?): java.lang.Exception? {
        return when (failedStep) {
            CommissionStep.CAPTURE_FIRST,
            CommissionStep.ORCA_CREATE -> {
                java.lang.Exception(context.getString(R.string.error_commissionFailedGenericNoFdr))
            }
            CommissionStep.CAPTURE_SECOND,
            CommissionStep.READ_CONFIG_AFTER_CONNECT,
            CommissionStep.READ_CONFIG,
            CommissionStep.WRITE_DOOR_NAME,
            CommissionStep.UPDATE_WEB_DEVICE,
            CommissionStep.WRITE_WIFI,
            CommissionStep.CALIBRATE_DPS -> {
                java.lang.Exception(context.getString(R.string.error_commissionFailedGenericFdrRequired))
            }
            CommissionStep.UPDATE_DATABASE -> {
                java.lang.Exception(context.getString(R.string.error_commissionDbUpdateFailed))
            }
            CommissionStep.READ_AUDITS -> {
                java.lang.Exception(context.getString(R.string.error_commissionAuditsFailed))
            }
            else -> {
                ex
            }
        }
    }

    /**
     * Unlike getBleException, a non-null WebException is always returned as is, even for
     * CAPTURE_FIRST or ORCA_CREATE. Only a null exception on those two steps is replaced.
     */
    fun getWebException(ex: WebException?, failedStep: CommissionStep?) : java.lang.Exception?{
        if ((failedStep == CommissionStep.CAPTURE_FIRST ||
                    failedStep == CommissionStep.ORCA_CREATE) &&
            ex == null) {
            // No exception given for these steps: fall back to the no-contact-to-device error message
            return java.lang.Exception(context.getString(R.string.error_commissionFailedGenericNoFdr))
        }
        return ex
    }
}
