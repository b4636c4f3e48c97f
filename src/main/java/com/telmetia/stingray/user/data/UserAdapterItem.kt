/*
 * Immutable list-row model pairing a User with its display flags; as a data class it compares by
 * value, so changing one flag means building a new item with copy().
 */
package com.telmetia.stingray.user.data

import com.telmetia.orcalib.user.data.User

data class UserAdapterItem(val user: User, val isPendingIndicatorVisible: Boolean, val isSelectedForDeletion: Boolean,
                           val shouldAnimateIconFlip: Boolean, val isVisible: Boolean)
