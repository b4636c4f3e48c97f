package com.telmetia.stingray.commission.ui.selectwifi

import android.content.Context

import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.device.domain.IWifiController
import com.telmetia.stingray.device.domain.WifiController

class CommissionWifiListManager(
        private val wifiController: WifiController,
        private val context: Context
) {

    fun register(listener: IWifiController) {
        wifiController.registerListener(listener)
    }

    fun unregister(listener: IWifiController) {
        wifiController.unregisterListener(listener)
    }

    fun getAvailableNetworks() = wifiController.getAvailableNetworks(context)

    /**
     * Returns the builder unbuilt so callers can keep adding to it or store it on the controller.
     */
    fun updateWifiData(wifiData: WifiData): WifiData.Builder {
        val securityType = wifiData.securityType
        val wifiDataBuilder = WifiData.Builder()
        wifiDataBuilder.setSaveConfigs("T")

        // A default host for the current environment takes precedence over server settings already
        // in wifiData. If neither has a server, no discovery, server or secure-connection fields
        // are set.
        val hostConfig = wifiController.getDefaultHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)
        // designate the host address to assign to SBC via proper WiFi Authentication key
        // do we have a default host to set up
        if (hostConfig != null && hostConfig.server.isNotEmpty()) {
            wifiDataBuilder.setDiscoveryType(if (hostConfig.isIp) "ipAddr" else "dmnNm")
            wifiDataBuilder.setServer(hostConfig.server)
            wifiDataBuilder.setSecureConnection(if (hostConfig.isSecure) "https" else "http")
        } else {
            // check if we have data from previous configurations
            if (wifiData.server.isNotEmpty()) {
                wifiDataBuilder.setDiscoveryType(wifiData.discoveryType)
                wifiDataBuilder.setServer(wifiData.server)
                wifiDataBuilder.setSecureConnection(wifiData.secureConnection)
            }
            // else don't add anything to WiFi authentication
        }

        wifiDataBuilder.setSSID(wifiData.ssid)
        // The raw security string is mapped through the controller rather than copied.
        wifiDataBuilder.setSecurity(wifiController.getSecurityType(securityType))
        wifiDataBuilder.setUser(wifiData.userName)
        wifiDataBuilder.setPassword(wifiData.password)
        // WEP networks always use key index 1.
        if (wifiData.securityType.equals("WEP", true)) {
            wifiDataBuilder.setKey(1)
        }
        return wifiDataBuilder
    }
}
