package com.telmetia.stingray.site.data

import com.telmetia.orcalib.user.data.Account

/**
 * Stores the current visual preferences for a single account in the adapter
 */
data class AccountAdapterItem(
    val account: Account,
    val isExpanded: Boolean,
    val isSelectedForDeletion: Boolean,
    val isVisible: Boolean,
    val shouldAnimateIconFlip: Boolean
)
