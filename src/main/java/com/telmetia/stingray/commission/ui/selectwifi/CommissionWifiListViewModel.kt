/*
 * Drives the Wi-Fi selection step of commissioning. Scan results arrive through
 * onProcessWiFiResults, are tagged against stored network credentials and posted as display rows.
 * Each tap sends the chosen network to one of three navigation events. Handlers re-read the stored
 * credential list on every call instead of caching it. onWifiSsidSelected picks the route from the
 * edit flag, the security type and, for non-Engage-managed accounts, the active facility's default
 * host address.
 */
package com.telmetia.stingray.commission.ui.selectwifi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.WifiData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings

class CommissionWifiListViewModel(
        private val wifiController: WifiController,
        private val commissionController: CommissionController,
        alLog: AlLog,
        alDeviceSettingsUtility: AlDeviceSettingsUtility,
        alAccountSettings: AlAccountSettings,
        private val engageApplication: EngageApplication.Companion,
        private val commissionWifiListManager: CommissionWifiListManager
) : ViewModel() {

    /**
     * Set only through onSetReEnterWifi; while true, canGoPrevious returns false and
     * doWorkBeforeGoingBack makes no callback.
     */
    private var reEnterWifiSelected = false
    /**
     * Row last long-pressed; onContextItemSelected acts on it and returns at once while it is
     * null.
     */
    private var currentItem: CommissionWifiListAdapterItem? = null

    private val _displayData = MutableLiveData<List<CommissionWifiListAdapterItem>>()
    val displayData:LiveData<List<CommissionWifiListAdapterItem>> = _displayData

    private val _goNextToProgress = ActionLiveData<Unit>()
    val goNextToProgress:LiveData<Unit> = _goNextToProgress

    private val _goNextToEditWiFi = ActionLiveData<WifiData>()
    val goNextToEditWiFi:LiveData<WifiData> = _goNextToEditWiFi

    private val _goNextToIpConfig = ActionLiveData<WifiData.Builder>()
    val goNextToIpConfig:LiveData<WifiData.Builder> = _goNextToIpConfig

    private val _showError = ActionLiveData<Int>()
    val showError:LiveData<Int> = _showError

    private val _refreshHandler = ActionLiveData<Unit>()
    val refreshHandler:LiveData<Unit> = _refreshHandler

    private fun bindList(wifiScanResults: List<WifiData>, wifiCredentials: List<WifiData>) {
        // A scan result matches when any stored credential has the same SSID; scanning HomeNet and
        // Guest with only HomeNet stored gives isMatch true, then false.
        val newItems = wifiScanResults.map { wifiData ->
            val isMatch = wifiCredentials.any { it.ssid == wifiData.ssid }
            CommissionWifiListAdapterItem(
                    wifiData = wifiData,
                    isMatch = isMatch
            )
        }
        // postValue works from any thread; if several posts land before the main thread runs,
        // observers see only the last list.
        _displayData.postValue(newItems)
    }

    fun canGoPrevious(): Boolean {
        return !reEnterWifiSelected
    }

    fun doWorkBeforeGoingBack(refreshHandler: WizardRefreshHandler?) {
        if (!reEnterWifiSelected) refreshHandler?.onWorkDoneGoBack(null)
    }

    fun isCurrentDeviceNotKrill(): Boolean {
        // If currentAlBleDevice is null this returns true, because null is never a KrillDevice.
        return commissionController.currentAlBleDevice !is KrillDevice
    }

    fun onContextItemSelected(itemId: Int) {
        val wifiData = currentItem?.wifiData ?: return
        val wifiCredentialsList: List<WifiData> = wifiController.getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData())

        when(itemId) {
            //Edit item
            0 -> {
                AlLog.d("Edit network clicked for wifiSSID = %s", wifiData.ssid)
                // Edit proceeds only when the network has stored credentials; those are passed
                // with editRequested true, so a secured network opens the edit screen while an
                // Open one goes on to provisioning.
                wifiCredentialsList.firstOrNull { it.ssid == wifiData.ssid }
                        ?.run {
                            onWifiSsidSelected(wifiCredentials = this, editRequested = true)
                        }
            }
            //Delete item
            1 -> {
                AlLog.d("Delete network clicked for wifiSSID = %s", wifiData.ssid)
                // deleteNetwork receives the list read before the delete; the list is read again
                // afterwards to reflect the removal.
                wifiController.deleteNetwork(wifiData, wifiCredentialsList)
                val updatedWifiCredentialsList = wifiController.getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData())

                // Rows are rebuilt from the shown list rather than a new scan, so the deleted
                // network stays listed and only its match flag can change.
                val updatedWifiScanResultsList = displayData.value?.map {
                    it.wifiData
                }?.toList() ?: listOf()

                bindList(updatedWifiScanResultsList, updatedWifiCredentialsList)
            }
            else -> {
                AlLog.wtf("Invalid option")
            }
        }
    }

    fun onError(error: Int) {
        // WIFI_NOT_ENABLED and WIFI_NO_NETWORKS have their own messages; any other code,
        // including 0, gets the generic error.
        val errorId = when (error) {
            WifiController.WIFI_NOT_ENABLED -> R.string.ui_wifi_off
            WifiController.WIFI_NO_NETWORKS -> R.string.ui_wifi_networks_unavailable
            else -> R.string.ui_wifi_generic_error
        }
        _showError.postValue(errorId)
    }

    fun onItemClicked(item: CommissionWifiListAdapterItem) {
        val wifiCredentialsList = wifiController.getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData())

        // The elvis branch runs only when no stored credential matches, since let returns a
        // non-null Unit otherwise; then the scanned entry goes on with editRequested true.
        wifiCredentialsList.firstOrNull { it.ssid == item.wifiData.ssid }
                ?.let {
                    // Go right to next page if we have stored credentials
                    onWifiSsidSelected(wifiCredentials = it, editRequested = false)
                } ?: onWifiSsidSelected(wifiCredentials = item.wifiData, editRequested = true)
    }

    fun onLongItemClicked(item: CommissionWifiListAdapterItem) {
        // Only records the row; onContextItemSelected, called after the context menu choice,
        // depends on this running first.
        currentItem = item
    }

    fun onProcessWiFiResults(items: List<WifiData>) {
        val wifiCredentialsList: List<WifiData> = wifiController.getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData())
        bindList(items, wifiCredentialsList)
    }

    fun onResetDataBuilder() {
        wifiController.wifiDataBuilder = null
    }

    fun onSetReEnterWifi(reEnterWifi: Boolean) {
        reEnterWifiSelected = reEnterWifi
        // Only true posts a refresh event; false just clears the flag and re-enables going back.
        if (reEnterWifiSelected) _refreshHandler.postValue(Unit)
    }

    private fun onWifiSsidSelected(wifiCredentials: WifiData, editRequested: Boolean) {
        // Stored credentials or an Open network skip the edit screen; the case-insensitive check
        // also accepts OPEN.
        if (!editRequested || wifiCredentials.securityType.equals("Open", ignoreCase = true)) {
            // Non-Engage-managed accounts with no active facility or an empty default host address
            // go to IP configuration instead, leaving the controller's builder and save flag
            // untouched.
            if (AlAccountSettings.isNonEngageManaged()) {
                val defaultHostAddress = engageApplication.getActiveFacility()?.defaultHostAddress
                if (defaultHostAddress.isNullOrEmpty()) {
                    //If the current facility is not set, or is null we need another way to set the WiFi credentials.
                    val wifiDataBuilder = commissionWifiListManager.updateWifiData(wifiCredentials)
                    _goNextToIpConfig.postValue(wifiDataBuilder)
                    return
                }
            }

            //Update wifi data for the currently selected wifi SSID.
            val wifiDataBuilder = commissionWifiListManager.updateWifiData(wifiCredentials)
            // Kept on the shared controller; onResetDataBuilder sets it back to null.
            wifiController.wifiDataBuilder = wifiDataBuilder

            //force the device to store this wifi network.
            wifiController.setShouldSaveNetwork(true)
            // Posted last, after the builder and the save flag are set on the controller.
            _goNextToProgress.postValue(Unit)
        } else {
            //This case is entered for both a new wifi network or a stored network where edit is requested.
            _goNextToEditWiFi.postValue(wifiCredentials)
        }
    }

}
