/*
 * Feeds AccountAdapterItem rows to a RecyclerView, dropping hidden items on submit and choosing
 * one of three layouts per row: marked for deletion, expanded or collapsed. Each holder receives
 * lambdas that take a position, look up the item at that position when clicked, and forward it, or
 * its account, to the matching constructor callback.
 */
package com.telmetia.stingray.site.ui.siteList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.databinding.ListRowSiteBinding
import com.telmetia.stingray.databinding.ListRowSiteExpandedBinding
import com.telmetia.stingray.site.data.AccountAdapterItem

class SiteListItemAdapter2(
    private val onCellClick: (AccountAdapterItem) -> Unit,
    private val onMakeActiveClicked: (Account) -> Unit,
    private val onMoreClicked: (Account) -> Unit,
    private val onSiteIconClick: (AccountAdapterItem) -> Unit,
    private val onFlipAnimationShown: (AccountAdapterItem) -> Unit
) : ListAdapter<AccountAdapterItem, SiteListViewHolder>(SitesListListAdapterDiffUtil()) {

    companion object {
        /**
         * Only distinctness matters: getItemViewType returns one of these values and
         * onCreateViewHolder switches on it.
         */
        private const val VIEW_TYPE_MARKED_FOR_DELETION = 56141
        private const val VIEW_TYPE_UNMARKED = 871523
        private const val VIEW_TYPE_UNMARKED_EXPANDED = 712341
    }

    override fun getItemViewType(position: Int): Int {
        with(getItem(position)) {
            // Deletion marking is checked first, so an item that is both selected for deletion and
            // expanded gets the deletion layout.
            return when {
                isSelectedForDeletion -> VIEW_TYPE_MARKED_FOR_DELETION
                isExpanded -> VIEW_TYPE_UNMARKED_EXPANDED
                else -> VIEW_TYPE_UNMARKED
            }
        }
    }

    override fun submitList(list: List<AccountAdapterItem>?) {
        // Filter records that should not be shown
        val visibleList = mutableListOf<AccountAdapterItem>()
        // A null list becomes an empty one, which clears the adapter. Positions then index the
        // filtered list: for [A visible, B hidden, C visible] the adapter holds [A, C], so
        // position 1 is C.
        list?.forEach {
            if (it.isVisible) {
                visibleList.add(it)
            }
        }
        super.submitList(visibleList)
    }


    override fun onBindViewHolder(holder: SiteListViewHolder, position: Int) {
        // bind also plays the icon flip and reports it through onFlipAnimationShown when the item
        // asks for it.
        holder.bind(getItem(position))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteListViewHolder {
        val viewHolder: SiteListViewHolder
        when (viewType) {
            VIEW_TYPE_UNMARKED -> {
                val itemBinding = ListRowSiteBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                viewHolder =
                    ViewHolderCollapsed(
                        itemBinding,
                        { position -> onCellClick(getItem(position)) },
                        { position -> onSiteIconClick(getItem(position)) },
                        { position -> onFlipAnimationShown(getItem(position)) }
                    )
            }
            VIEW_TYPE_MARKED_FOR_DELETION -> {
                val itemBinding = ListRowDevicesBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                // This layout gets no cell-click callback; only icon taps and flip reports are
                // forwarded.
                viewHolder =
                    ViewHolderMarkedForDeletion(
                        itemBinding,
                        { position -> onSiteIconClick(getItem(position)) },
                        { position -> onFlipAnimationShown(getItem(position)) }
                    )
            }
            else -> { // VIEW_TYPE_UNMARKED_EXPANDED
                // Any other view type value lands here and gets the expanded layout.
                val itemBinding = ListRowSiteExpandedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                // Only the expanded row offers the more and make-active actions, and both pass the
                // item's account rather than the item itself.
                viewHolder =
                    ViewHolderExpanded(
                        itemBinding,
                        { position -> onMoreClicked(getItem(position).account) },
                        { position -> onMakeActiveClicked(getItem(position).account) },
                        { position -> onCellClick(getItem(position)) },
                        { position -> onSiteIconClick(getItem(position)) },
                        { position -> onFlipAnimationShown(getItem(position)) }
                    )
            }
        }

        return viewHolder
    }

}
