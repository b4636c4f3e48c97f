/*
 * Carries an access error message and its alerts, which Gson reads from the JSON key "alerts".
 */
package com.telmetia.orcalib.user.data.access

import com.google.gson.annotations.SerializedName

data class AccessData(
        val errorMessage: String,
        @SerializedName("alerts")
        val alert: List<AccessAlert>
)
