/*
 * Binds one device row and sends its taps to callbacks given by the owner, which get the row's
 * adapter position. A plain tap on the row calls onCellClick. A long press on the row, or a tap on
 * the icon area, calls onDeviceIconClick. bind hands the item to UserListHolder first, then passes
 * this layout's views to setStandardData. animateFlip passes iconFront then iconBack to
 * FlipAnimator2.flipToFront.
 */
package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.user.data.UserAdapterItem

class ViewHolderDefault(
    val binding: ListRowDevicesBinding,
    onCellClick: (Int) -> Unit,
    onDeviceIconClick: (Int) -> Unit,
    onFlipAnimationShown: (Int) -> Unit
) : UserListHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION while the row is being removed or is not yet
            // laid out, so the check keeps a stale tap from reaching the callback.
            if (position != RecyclerView.NO_POSITION) onCellClick(position)
        }
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
            // Returning true consumes the long press, so the plain click listener above does not
            // also fire for the same gesture.
            true
        }

        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
        }
    }

    override fun animateFlip() {
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconFront, binding.iconSelectLayout.iconBack)
    }

    override fun bind(data: UserAdapterItem) {
        super.bind(data)
        val itemName = binding.itemName
        val listIconPendingLayout = binding.listIconPendingLayout
        val iconSelectLayout = binding.iconSelectLayout
        val rowParentLayout = binding.rowParentLayout
        val cardView = binding.cardView

        // Same call and view set as ViewHolderMarkedForDeletion, so both row types share one
        // layout binding.
        setStandardData(data, itemName, listIconPendingLayout, iconSelectLayout, rowParentLayout, cardView)
    }

}
