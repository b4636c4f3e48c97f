/*
 * Shows a list of BLE devices for commissioning and reports a tap on a row as the tapped device.
 * Each holder gets a callback that takes a position. On a click the holder passes its current
 * adapter position, and the adapter turns that into a device with getItem. Rows show the device
 * name and a readable serial number. Items are matched by uuid and counted as changed only when
 * name or serialNumber differ.
 */
package com.telmetia.stingray.commission.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.databinding.ListItemCommissionDeviceBinding

class LockCommissionListAdapter2(
    private val onItemClick: (AlBleDevice) -> Unit
) : ListAdapter<AlBleDevice, LockCommissionListAdapter2.LockCommissionListHolder>(
    LockCommissionListAdapter2.LockCommissionListAdapterDiffUtil()
) {

    override fun onBindViewHolder(holder: LockCommissionListHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockCommissionListHolder {
        // The lambda looks the item up at click time, not at creation, so a recycled holder
        // reports the device it currently shows.
        return LockCommissionListHolder(
            { position -> onItemClick(getItem(position)) },
            ListItemCommissionDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    class LockCommissionListHolder(
        private val onItemClick: (Int) -> Unit,
        private val binding: ListItemCommissionDeviceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or before layout
                // catches up, and such a click is dropped so getItem is never called with -1.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position)
                }
            }
        }

        fun bind(item: AlBleDevice) {
            binding.textDeviceTitle.text = item.name
            binding.textSerialNumber.text =
                PreferenceUtility.getReadableSerialNum(item.serialNumber)
        }
    }

    class LockCommissionListAdapterDiffUtil : DiffUtil.ItemCallback<AlBleDevice>() {
        override fun areItemsTheSame(oldItem: AlBleDevice, newItem: AlBleDevice): Boolean {
            return oldItem.uuid == newItem.uuid
        }

        override fun areContentsTheSame(oldItem: AlBleDevice, newItem: AlBleDevice): Boolean {
            // Only the two shown fields are compared, so other changes to a device with the same
            // uuid leave the row as bound.
            return oldItem.name == newItem.name && oldItem.serialNumber == newItem.serialNumber
        }
    }
}
