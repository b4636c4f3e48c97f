/*
 * Tells the site list adapter how to diff AccountAdapterItem lists. Rows count as the same entry
 * when their account facilityLink matches, and they are redrawn when the name, expansion, deletion
 * mark, visibility or active status changes.
 */
package com.telmetia.stingray.site.ui.siteList

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.site.data.AccountAdapterItem

class SitesListListAdapterDiffUtil : DiffUtil.ItemCallback<AccountAdapterItem>() {

    override fun areContentsTheSame(
        oldItem: AccountAdapterItem,
        newItem: AccountAdapterItem
    ) = (oldItem.account.name == newItem.account.name
            && oldItem.isExpanded == newItem.isExpanded
            && oldItem.isSelectedForDeletion == newItem.isSelectedForDeletion
            && oldItem.isVisible == newItem.isVisible
            && oldItem.account.isActiveAccount == newItem.account.isActiveAccount)

    /**
     * Two accounts that share a facilityLink are treated as one entry.
     */
    override fun areItemsTheSame(
        oldItem: AccountAdapterItem,
        newItem: AccountAdapterItem
    ) =
        oldItem.account.facilityLink == newItem.account.facilityLink
}
