package com.telmetia.stingray.user.ui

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
        // The position is read when the click happens, not when the row is bound, so it stays
        // current after rows move.
        binding.root.setOnClickListener {
            onCellClick(bindingAdapterPosition)
        }
        // Returning true consumes the long press so no cell click follows it. A long press acts
        // like tapping the icon.
        binding.root.setOnLongClickListener {
            onDeviceIconClick(bindingAdapterPosition)
            true
        }

        binding.iconSelectLayout.root.setOnClickListener {
            onDeviceIconClick(bindingAdapterPosition)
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

        setStandardData(data, itemName, listIconPendingLayout, iconSelectLayout, rowParentLayout, cardView)
    }

}
