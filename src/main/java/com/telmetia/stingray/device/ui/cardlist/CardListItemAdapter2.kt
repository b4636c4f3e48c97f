/*
 * Shows device items in a RecyclerView and picks one of three row kinds for each item from its
 * deletion and expansion flags. ListAdapter compares each submitted list with
 * ListTabsAdapterDiffUtil. getItemViewType chooses the row kind, onCreateViewHolder builds the
 * matching holder and connects its click handlers, and onBindViewHolder fills the holder with its
 * item. Holders report clicks by position, and the lambdas here turn that position back into the
 * current item before calling the constructor callbacks.
 */
package com.telmetia.stingray.device.ui.cardlist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.databinding.ListRowDevicesExpandedBinding
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

class CardListItemAdapter2(
        val onPendingIndicatorClicked: () -> Unit,
        val onSyncClicked: (AlWebDevice) -> Unit,
        val onSyncLongClicked: (AlWebDevice) -> Unit,
        val onMoreClicked: (AlWebDevice) -> Unit,
        val onCellClick: (AlWebDeviceAdapterItem) -> Unit,
        val onDeviceIconClick: (AlWebDeviceAdapterItem) -> Unit,
        val onFlipAnimationShown: (AlWebDeviceAdapterItem) -> Unit
) : ListAdapter<AlWebDeviceAdapterItem, CardListViewHolder>(ListTabsAdapterDiffUtil()) {

    companion object {
        /**
         * These ids are only compared with each other between getItemViewType and
         * onCreateViewHolder, so each one just has to differ from the others.
         */
        private const val VIEW_TYPE_COLLAPSED = 871523
        private const val VIEW_TYPE_EXPANDED = 712341
        private const val VIEW_TYPE_MARKED_FOR_DELETION = 56141
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // Deletion marking is checked first, so an item that is both selected for deletion and
        // expanded gets the deletion row.
        return when {
            item.isSelectedForDeletion -> VIEW_TYPE_MARKED_FOR_DELETION
            item.isExpanded -> VIEW_TYPE_EXPANDED
            else -> VIEW_TYPE_COLLAPSED
        }
    }

    override fun onBindViewHolder(holder: CardListViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardListViewHolder {
        // Every type not matched above, which includes VIEW_TYPE_EXPANDED, falls to the else
        // branch and gets the expanded holder with its own binding layout.
        return when (viewType) {
            VIEW_TYPE_MARKED_FOR_DELETION -> {
                // getItem(position) runs when the click happens, not when the holder is created,
                // so a recycled holder reports whatever item is at that position now.
                ViewHolderMarkedForDeletion(
                        binding = ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                        onDeviceIconClick = { position -> onDeviceIconClick.invoke(getItem(position)) },
                        onPendingIndicatorClicked = { onPendingIndicatorClicked.invoke() },
                        onFlipAnimationShown = { position -> onFlipAnimationShown.invoke(getItem(position)) })
            }
            // Collapsed rows use the same binding as deletion rows, but they also forward cell
            // clicks.
            VIEW_TYPE_COLLAPSED -> {
                ViewHolderCollapsed(
                        binding = ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                        onPendingIndicatorClicked = { onPendingIndicatorClicked.invoke() },
                        onCellClick = { position -> onCellClick.invoke(getItem(position)) },
                        onDeviceIconClick = { position -> onDeviceIconClick.invoke(getItem(position)) },
                        onFlipAnimationShown = { position -> onFlipAnimationShown.invoke(getItem(position)) })
            }
            else -> {
                // Only the expanded row connects the sync, long-press sync and more actions, and
                // these callbacks get the item's alWebDevice instead of the whole item.
                ViewHolderExpanded(
                        binding = ListRowDevicesExpandedBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                        onPendingIndicatorClicked = { onPendingIndicatorClicked.invoke() },
                        onMoreClicked = { position -> onMoreClicked.invoke(getItem(position).alWebDevice) },
                        onSyncClicked = { position -> onSyncClicked.invoke(getItem(position).alWebDevice) },
                        onSyncLongClicked = { position -> onSyncLongClicked.invoke(getItem(position).alWebDevice) },
                        onCellClick = { position -> onCellClick.invoke(getItem(position)) },
                        onDeviceIconClick = { position -> onDeviceIconClick.invoke(getItem(position)) },
                        onFlipAnimationShown = { position -> onFlipAnimationShown.invoke(getItem(position)) })
            }
        }
    }
}
