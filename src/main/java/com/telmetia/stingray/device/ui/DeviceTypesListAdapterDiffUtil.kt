package com.telmetia.stingray.device.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Tells DiffUtil which device type rows to keep and which to rebind.
 */
class DeviceTypesListAdapterDiffUtil : DiffUtil.ItemCallback<DeviceTypesListAdapterItem>() {

    override fun areContentsTheSame(oldItem: DeviceTypesListAdapterItem, newItem: DeviceTypesListAdapterItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: DeviceTypesListAdapterItem, newItem: DeviceTypesListAdapterItem): Boolean {
        return oldItem.deviceName == newItem.deviceName
    }
}
