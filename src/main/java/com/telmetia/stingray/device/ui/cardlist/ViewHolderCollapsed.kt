/*
 * Holds the collapsed device card row. It wires its click handlers once at construction and
 * supplies the flip animation the base class calls. On bind it runs the base flip check before
 * filling the views through setStandardData.
 */
package com.telmetia.stingray.device.ui.cardlist

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

class ViewHolderCollapsed(val binding: ListRowDevicesBinding,
                          onPendingIndicatorClicked: () -> Unit,
                          onCellClick: (Int) -> Unit,
                          onDeviceIconClick: (Int) -> Unit,
                          onFlipAnimationShown: (Int) -> Unit) :
    CardListViewHolder(binding.root, onFlipAnimationShown) {

    /**
     * Listeners are set once per holder but read bindingAdapterPosition at click time, because the
     * holder moves between positions. Clicks arriving while the position is NO_POSITION are
     * ignored.
     */
    init {
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onCellClick(position)
        }
        // A long press acts like tapping the icon. Returning true consumes the event, so no
        // ordinary click fires after it.
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
            true
        }
        // This callback takes no position, so its handler cannot tell which row's indicator was
        // tapped.
        binding.listIconPendingLayout.imageParent.setOnClickListener {
            onPendingIndicatorClicked()
        }
        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
        }

    }

    override fun animateFlip() {
        FlipAnimator2.flipToFront(
            binding.iconSelectLayout.iconFront,
            binding.iconSelectLayout.iconBack
        )
    }

    /**
     * The base bind runs before setStandardData, so any flip starts and is reported before the
     * row's views are refilled.
     */
    override fun bind(data: AlWebDeviceAdapterItem) {
        super.bind(data)

        setStandardData(
            data,
            binding.itemName,
            binding.itemDescription,
            binding.listIconPendingLayout,
            binding.iconSelectLayout,
            binding.rowParentLayout,
            binding.cardView
        )
    }
}
