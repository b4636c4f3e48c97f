/*
 * Pairs one scanned network with whether stored credentials share its SSID.
 */
package com.telmetia.stingray.commission.ui.selectwifi

import com.telmetia.blecore.data.WifiData

data class CommissionWifiListAdapterItem(
        val wifiData: WifiData,
        val isMatch: Boolean
)
