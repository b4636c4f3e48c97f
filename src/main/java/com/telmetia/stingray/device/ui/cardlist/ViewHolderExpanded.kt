/*
 * Displays one expanded device row in a RecyclerView card list and sends taps on its parts to the
 * callbacks given by the owner. The init block attaches listeners once, and they keep working when
 * the holder is rebound to other items. Each position-based listener reads the current adapter
 * position at tap time and skips NO_POSITION. bind calls super.bind first, then the base class's
 * setStandardData to fill the shared row views, and then sets the sync and more options for that
 * item.
 */
package com.telmetia.stingray.device.ui.cardlist

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesExpandedBinding
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

class ViewHolderExpanded(
    val binding: ListRowDevicesExpandedBinding,
    onPendingIndicatorClicked: () -> Unit,
    onMoreClicked: (position: Int) -> Unit,
    onSyncClicked: (position: Int) -> Unit,
    onSyncLongClicked: (position: Int) -> Unit,
    onCellClick: (position: Int) -> Unit,
    onDeviceIconClick: (position: Int) -> Unit,
    onFlipAnimationShown: (position: Int) -> Unit
)  : CardListViewHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.iconSelectLayout.root.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it follows
            // moves. During removal it can be RecyclerView.NO_POSITION (-1);
            // such a tap is ignored.
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
        }

        // A long press anywhere on the row goes to onDeviceIconClick, the same callback as a tap
        // on the icon, not to onCellClick. Returning true consumes the long press, so no plain
        // click follows it.
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDeviceIconClick(position)
            true
        }

        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onCellClick(position)
        }

        // This callback takes no position, so it fires even while the row is being removed.
        binding.listIconPendingLayout.imageParent.setOnClickListener {
            onPendingIndicatorClicked()
        }

        binding.listOptionsLayout.sync.setOnClickListener { view: View ->
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSyncClicked(position)
        }
        // Returning true stops a plain sync click from also firing after the long press.
        binding.listOptionsLayout.sync.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSyncLongClicked(position)
            true
        }

        binding.listOptionsLayout.more.setOnClickListener { view: View ->
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onMoreClicked(position)
        }
    }

    /**
     * Passes iconFront then iconBack, while ViewHolderMarkedForDeletion passes the same two views
     * in the opposite order.
     */
    public override fun animateFlip() {
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconFront, binding.iconSelectLayout.iconBack)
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

        //Options are greyed out while syncing; sync also when the device is not in range or is a Krill reader
        if (data.isSyncingProcess){
            // Syncing is checked first, so it wins over range and device type. Each branch sets
            // all four properties because recycled holders would otherwise keep the previous
            // item's state.
            binding.listOptionsLayout.sync.setTextColor(Color.GRAY)
            binding.listOptionsLayout.sync.isEnabled = false
            binding.listOptionsLayout.more.setTextColor(Color.GRAY)
            binding.listOptionsLayout.more.isEnabled = false
        } else if(data.isDeviceInRange
                && data.alWebDevice.getDeviceType() != DeviceType.KRILL_READER) {
            binding.listOptionsLayout.sync.setTextColor(Color.BLACK)
            binding.listOptionsLayout.sync.isEnabled = true
            binding.listOptionsLayout.more.setTextColor(Color.BLACK)
            binding.listOptionsLayout.more.isEnabled = true
        }
        else {
            // This branch runs when the item is not syncing and is either out of range or a
            // KRILL_READER. For example, an in-range KRILL_READER that is not syncing lands here:
            // sync is grey and disabled, while more stays black and enabled.
            binding.listOptionsLayout.sync.setTextColor(Color.GRAY)
            binding.listOptionsLayout.sync.isEnabled = false
            binding.listOptionsLayout.more.setTextColor(Color.BLACK)
            binding.listOptionsLayout.more.isEnabled = true
        }
    }

}
