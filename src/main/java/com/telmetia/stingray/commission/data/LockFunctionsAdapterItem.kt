/*
 * Describes one row of a lock functions list: the lookup model it shows, whether the row is
 * expanded, and the image and description resources for it.
 */
package com.telmetia.stingray.commission.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.telmetia.orcalib.lookup.data.LookupModel

data class LockFunctionsAdapterItem(
    val lookupModel: LookupModel,
    val isExpanded: Boolean,
    @DrawableRes val idDrawable: Int,
    @StringRes val description: Int
)
