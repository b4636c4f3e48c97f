/*
 * Collapsed row holder: it fills in the name and icon through setStandardData, and reports a tap
 * on the whole row by passing its current adapter position to the callback the adapter supplied.
 */
package com.telmetia.stingray.common.ui.commissioncomponentslist

import android.widget.ImageView
import android.widget.TextView
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem
import com.telmetia.stingray.databinding.ComponentRowBinding

class ViewHolderCollapsed(
    val binding: ComponentRowBinding,
    val imagesMap: Map<Int, Int>,
    onItemClick: (Int) -> Unit
    ): CommissionComponentsHolder(binding.root){


    init {
        // adapterPosition is read when the tap happens, not at construction, so it reflects where
        // the holder sits after rebinding or list changes.
        binding.root.setOnClickListener{onItemClick(adapterPosition)}
    }

    override fun bind(data: CommissionComponentsAdapterItem) {
        val iconImage: ImageView = binding.iconImage
        val itemName: TextView = binding.itemName
        setStandardData(data, itemName, iconImage, imagesMap)
    }


}
