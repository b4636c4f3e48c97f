/*
 * Lets RecyclerView diffing match device items by serial number. A matched item is rebound only
 * when one of seven displayed fields differs.
 */
package com.telmetia.stingray.device.ui.cardlist

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

class ListTabsAdapterDiffUtil : DiffUtil.ItemCallback<AlWebDeviceAdapterItem>() {

    /**
     * Compares the name and the expanded, in-range, deletion-selection, pending, sync-process and
     * visibility flags. Items equal in all of these count as unchanged.
     */
    override fun areContentsTheSame(oldItem: AlWebDeviceAdapterItem, newItem: AlWebDeviceAdapterItem): Boolean {
        return oldItem.alWebDevice.name == newItem.alWebDevice.name &&
                oldItem.isExpanded == newItem.isExpanded &&
                oldItem.isDeviceInRange == newItem.isDeviceInRange &&
                oldItem.isSelectedForDeletion == newItem.isSelectedForDeletion &&
                oldItem.isPendingIndicatorVisible == newItem.isPendingIndicatorVisible &&
                oldItem.isSyncingProcess == newItem.isSyncingProcess &&
                oldItem.isVisible == newItem.isVisible
    }

    override fun areItemsTheSame(oldItem: AlWebDeviceAdapterItem, newItem: AlWebDeviceAdapterItem): Boolean {
        return oldItem.serialNum == newItem.serialNum
    }

}
