/*
 * Binds a row for an item marked for deletion. No plain-click listener is set on the row root, so
 * only a long press on the row or a tap on the icon area reaches onDeviceIconClick. bind hands the
 * item to UserListHolder first, then passes this layout's views to setStandardData. animateFlip
 * calls flipToFront with the icon views in the opposite order from ViewHolderDefault.
 */
package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.user.data.UserAdapterItem

class ViewHolderMarkedForDeletion(
    val binding: ListRowDevicesBinding,
    onDeviceIconClick: (Int) -> Unit,
    onFlipAnimationShown: (Int) -> Unit
) : UserListHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            // The NO_POSITION check drops gestures on a row that is mid-removal or not yet laid
            // out.
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
            true
        }

        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
        }
    }

    override fun animateFlip() {
        // iconBack is passed before iconFront here, which reverses the order used by
        // ViewHolderDefault.
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconBack, binding.iconSelectLayout.iconFront)
    }

    override fun bind(data: UserAdapterItem) {
        super.bind(data)
        val itemName = binding.itemName
        val listIconPendingLayout = binding.listIconPendingLayout
        val iconSelectLayout = binding.iconSelectLayout
        val rowParentLayout = binding.rowParentLayout
        val cardView = binding.cardView

        setStandardData(data, itemName, listIconPendingLayout, iconSelectLayout, rowParentLayout, cardView)
    }
}
