/*
 * Wraps the SitesController calls that the host config step needs, supplying the stored Context.
 * It also applies the chosen host settings to a WiFi data builder.
 */
package com.telmetia.stingray.commission.ui.hostconfig

import android.content.Context

import com.telmetia.blecore.data.WifiData
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.stingray.R
import com.telmetia.stingray.site.domain.SitesController

class HostConfigManager(
    private val sitesController: SitesController,
    private val context: Context
) {

    /**
     * Get the current active facility
     */
    fun getActiveFacility(listener: SitesController.SitesListener) {
        sitesController.getActiveFacility(context, listener)
    }

    fun updateFacility(updatedFacility: Facility) {
        sitesController.updateFacility(context, null, updatedFacility, true)
    }

    /**
     * In save-only mode the passed builder is dropped for a new one with save configs set to T.
     * Otherwise a null builder stays null, every setter is skipped and null is returned. The
     * server is trimmed. The IP radio selects one discovery type, and any other id, -1 included,
     * selects the other. Only the secured radio id gives https.
     */
    fun updateWifiDataBuilderWithHostConfig(
        radioRestIpId: Int,
        server: String,
        radioSecuredId: Int,
        hostConfigSaveOnly: Boolean,
        wifiDataBuilder: WifiData.Builder?
    ): WifiData.Builder? {
        @Suppress("NAME_SHADOWING")
        var wifiDataBuilder = wifiDataBuilder

        if (hostConfigSaveOnly) {
            wifiDataBuilder = WifiData.Builder().apply {
                setSaveConfigs("T")
            }
        }

        wifiDataBuilder?.apply {
            setServer(server.trim())
        }

        if (radioRestIpId == R.id.commissionWizard_radioIp) {
            wifiDataBuilder?.apply {
                setDiscoveryType("ipAddr")
            }
        } else {
            wifiDataBuilder?.apply {
                setDiscoveryType("dmnNm")
            }
        }

        if (radioSecuredId == R.id.commissionWizard_radioSecured) {
            wifiDataBuilder?.apply {
                setSecureConnection("https")
            }
        } else {
            wifiDataBuilder?.apply {
                setSecureConnection("http")
            }
        }

        return wifiDataBuilder
    }
}
