package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.blecore.central.devices.AlBleDevice

class ReaderListAdapterDiffUtil : DiffUtil.ItemCallback<AlBleDevice>() {
    /**
     * Readers are matched by their Bluetooth address (UUID).
     */
    override fun areItemsTheSame(oldItem: AlBleDevice, newItem: AlBleDevice) =
        oldItem.uuid == newItem.uuid

    /**
     * Only the name is shown in a row.
     */
    override fun areContentsTheSame(oldItem: AlBleDevice, newItem: AlBleDevice) =
        oldItem.name == newItem.name
}
