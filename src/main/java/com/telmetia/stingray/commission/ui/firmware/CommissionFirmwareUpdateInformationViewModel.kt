/*
 * Holds the state of the firmware-download page and turns the download result into navigation
 * events. onPageDisplayed records the current BLE and web devices from CommissionController and
 * starts the download. onLatestFirmwareDownloaded sets the flag that enables Next, or emits an
 * exception event. doWorkBeforeGoingNext then picks an update mode for the recorded web device.
 * All results leave through ActionLiveData, posted with postValue, so observers receive them
 * asynchronously on the main thread.
 */
package com.telmetia.stingray.commission.ui.firmware

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

import javax.net.ssl.SSLPeerUnverifiedException

class CommissionFirmwareUpdateInformationViewModel(
    private val commissionController: CommissionController,
    private val firmwareUpdateController: FirmwareUpdateController,
    private val wifiController: WifiController,
    private val resourceProvider: ResourceProvider,
    private val firmwareUpdateManager: FirmwareUpdateManager
) : ViewModel() {

    /**
     * Once set, this flag is never reset, so Next stays enabled for the life of this view model.
     */
    private var firmwareDownloaded = false
    private var currBleDevice: AlBleDevice? = null
    private var currWebDevice: AlWebDevice? = null

    private val _goNext = ActionLiveData<FirmwareUpdateMode>()
    val goNext: LiveData<FirmwareUpdateMode> get() = _goNext

    private val _goNextWithException = ActionLiveData<Exception>()
    val goNextWithException: LiveData<Exception> get() = _goNextWithException

    private val _refresh = ActionLiveData<Unit>()
    val refresh: LiveData<Unit> get() = _refresh

    private val _setProgressText = ActionLiveData<Unit>()
    val setProgressText: LiveData<Unit> get() = _setProgressText

    fun onPageDisplayed(firmwareUpdateListener: FirmwareUpdateController.FirmwareDownloadListener) {
        currBleDevice = commissionController.currentAlBleDevice
        currWebDevice = commissionController.currentAlWebDevice

        firmwareUpdateManager.downloadLatestFirmware(
            currBleDevice,
            currWebDevice,
            firmwareUpdateListener
        )
    }

    fun doWorkBeforeGoingNext() {

        // The key passed depends only on whether Wi-Fi is on at the moment Next is pressed.
        var updateModeKey = ""
        if (wifiController.isWifiOn()) {
            updateModeKey = FirmwareUpdateController.UPDATE_MODE_210
        } else {
            updateModeKey = FirmwareUpdateController.UPDATE_MODE_200
        }


        // currWebDevice comes from onPageDisplayed; if this runs before onPageDisplayed, null is
        // passed.
        val updateMode = firmwareUpdateController.getUpdateMode(currWebDevice, updateModeKey)
        _goNext.postValue(updateMode)
    }

    fun canGoNext(): Boolean =
        firmwareDownloaded

    fun onLatestFirmwareDownloaded(exception: Exception?) {
        // Stop listening, we're done here
        firmwareUpdateController.setFirmwareDownloadListener(null)

        if (exception != null) {
            // On failure the BLE connection is dropped before the wizard is sent on with the
            // error.
            currBleDevice?.disconnect()
            // An SSLPeerUnverifiedException is forwarded unchanged; every other exception is
            // replaced by a generic commissioning-failed message.
            _goNextWithException.postValue(
                exception as? SSLPeerUnverifiedException
                    ?: Exception(resourceProvider.getString(R.string.error_commissionFailedGenericFdrRequired))
            )
        } else {
            firmwareDownloaded = true
            // The progress text is updated before the refresh event is posted, so the wizard
            // re-reads the buttons after the page changes.
            _setProgressText.postValue(Unit)
            _refresh.postValue(Unit)
        }
    }
}
