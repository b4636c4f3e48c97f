/*
 * A list row holding an optional operator, a deletion-selection flag and header text.
 */
package com.telmetia.stingray.myteam.data

import com.telmetia.orcalib.user.data.Operator

data class OperatorAdapterItem(
    val operator: Operator?,
    val isSelectedForDeletion: Boolean,
    val header: String
)
