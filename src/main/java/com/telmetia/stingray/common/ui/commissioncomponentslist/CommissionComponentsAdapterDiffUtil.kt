package com.telmetia.stingray.common.ui.commissioncomponentslist

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem

/**
 * Rows are the same component when their names match; a changed expansion state rebinds the row
 * (and, through the view type, swaps its layout).
 */
class CommissionComponentsAdapterDiffUtil : DiffUtil.ItemCallback<CommissionComponentsAdapterItem>() {

    override fun areItemsTheSame(oldItem: CommissionComponentsAdapterItem, newItem: CommissionComponentsAdapterItem): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: CommissionComponentsAdapterItem, newItem: CommissionComponentsAdapterItem): Boolean {
        return oldItem == newItem
    }
}
