/*
 * Lets a RecyclerView list compute updates: items match when their credential ids are equal, and a
 * matched item is redrawn only if its name, function value, pending indicator or deletion
 * selection differs, so changes to other fields go unnoticed.
 */
package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.user.domain.CredentialAdapterItem

class CredentialListAdapterDiffUtil : DiffUtil.ItemCallback<CredentialAdapterItem>() {
  override fun areItemsTheSame(oldItem: CredentialAdapterItem, newItem: CredentialAdapterItem) =
    oldItem.credential.id == newItem.credential.id

  override fun areContentsTheSame(
    oldItem: CredentialAdapterItem,
    newItem: CredentialAdapterItem
  ): Boolean =
    oldItem.credential.credentialName == newItem.credential.credentialName &&
      oldItem.credentialFunctionValue == newItem.credentialFunctionValue &&
      oldItem.credential.pendingIndicator == newItem.credential.pendingIndicator &&
      oldItem.isSelectedForDeletion == newItem.isSelectedForDeletion
}
