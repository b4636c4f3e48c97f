/*
 * Tells RecyclerView's differ how to compare Wi-Fi rows: a row's identity is its SSID, user name
 * and password, and the row is redrawn only when its signal strength or match flag changes.
 */
package com.telmetia.stingray.commission.ui.selectwifi

import androidx.recyclerview.widget.DiffUtil

class CommissionWifiListAdapterDiffUtil : DiffUtil.ItemCallback<CommissionWifiListAdapterItem>() {
    override fun areItemsTheSame(oldItem: CommissionWifiListAdapterItem, newItem: CommissionWifiListAdapterItem): Boolean {
        // Because credentials are part of identity, a changed password shows up as a removal plus
        // an insertion rather than an update.
        return oldItem.wifiData.ssid == newItem.wifiData.ssid &&
                oldItem.wifiData.userName == newItem.wifiData.userName &&
                oldItem.wifiData.password == newItem.wifiData.password
    }

    override fun areContentsTheSame(oldItem: CommissionWifiListAdapterItem, newItem: CommissionWifiListAdapterItem): Boolean {
        return oldItem.wifiData.signalStrength == newItem.wifiData.signalStrength &&
                oldItem.isMatch == newItem.isMatch
    }
}
