/*
 * Displays a device row marked for deletion in the card list. It wires only the icon tap, a row
 * long press and the pending indicator, with no cell, sync or more actions. bind fills the shared
 * views through the base class.
 */
package com.telmetia.stingray.device.ui.cardlist

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

class ViewHolderMarkedForDeletion(
    val binding: ListRowDevicesBinding,
    onDeviceIconClick: (position: Int) -> Unit,
    onPendingIndicatorClicked: () -> Unit,
    onFlipAnimationShown: (position: Int) -> Unit
) : CardListViewHolder(binding.root, onFlipAnimationShown) {

    init {
        // A long press anywhere on the row acts like an icon tap. Returning true consumes the
        // press so no click follows.
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
            true
        }

        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
        }

        binding.listIconPendingLayout.imageParent.setOnClickListener {
            onPendingIndicatorClicked()
        }
    }
    /**
     * The argument order is the reverse of ViewHolderExpanded.animateFlip: iconBack first, then
     * iconFront.
     */
    override fun animateFlip() {
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconBack, binding.iconSelectLayout.iconFront)
    }

    override fun bind(data: AlWebDeviceAdapterItem) {
        super.bind(data)
        setStandardData(data,
            binding.itemName,
            binding.itemDescription,
            binding.listIconPendingLayout,
            binding.iconSelectLayout,
            binding.rowParentLayout,
            binding.cardView)
    }
}
