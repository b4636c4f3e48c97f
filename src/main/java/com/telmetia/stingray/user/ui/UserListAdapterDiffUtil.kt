package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.user.data.UserAdapterItem

class UserListAdapterDiffUtil : DiffUtil.ItemCallback<UserAdapterItem>() {
    /**
     * Rows are matched by user id alone.
     */
    override fun areItemsTheSame(oldItem: UserAdapterItem, newItem: UserAdapterItem) =
        oldItem.user.id == newItem.user.id

    /**
     * Only the shown name and the row flags are compared, so changes elsewhere don't rebind a row.
     */
    override fun areContentsTheSame(oldItem: UserAdapterItem, newItem: UserAdapterItem) =
        oldItem.user.name == newItem.user.name &&
            oldItem.isPendingIndicatorVisible == newItem.isPendingIndicatorVisible &&
            oldItem.isSelectedForDeletion == newItem.isSelectedForDeletion &&
            oldItem.isVisible == newItem.isVisible
}
