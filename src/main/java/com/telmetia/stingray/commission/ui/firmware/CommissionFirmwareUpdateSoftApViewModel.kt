/*
 * Drives the soft-AP firmware update screen during commissioning. On display it loads the current
 * devices, registers the given listener and callbacks with FirmwareUpdateController, and starts
 * the update through FirmwareUpdateManager. When the device's access point comes up, it waits,
 * joins that Wi-Fi, and later shows manual instructions if onWifiNetworkConnected has not yet set
 * apConnected. Once connected, doWorkBeforeGoingNext starts the web server with the firmware path,
 * and onSoftAPWifiConnection drops the callbacks and signals navigation. Errors reported to
 * onUpdateFirmware cancel the update, unregister, disconnect and publish an exception.
 */
package com.telmetia.stingray.commission.ui.firmware

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.firmware.domain.IFirmwareUpdateController

import javax.net.ssl.SSLPeerUnverifiedException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommissionFirmwareUpdateSoftApViewModel(
    private val commissionController: CommissionController,
    private val firmwareUpdateController: FirmwareUpdateController,
    alLog: AlLog,
    private val engageApplication: EngageApplication.Companion,
    private val resourceProvider: ResourceProvider,
    private val firmwareUpdateManager: FirmwareUpdateManager,
    private val dispatchers: DispatcherProvider
) :
    ViewModel() {

    /**
     * Both devices are captured in onPageDisplayed and stay null until then; doWorkBeforeGoingNext
     * starts nothing while either is null.
     */
    private var currBleDevice: AlBleDevice? = null
    private var currWebDevice: AlWebDevice? = null
    /**
     * Set only by onWifiNetworkConnected and never reset. It decides between starting the web
     * server and prompting the user to join Wi-Fi, and it suppresses the manual instructions after
     * the delayed check.
     */
    private var apConnected: Boolean = false

    /**
     * Holds at most one listener registered with the controller, so it can be removed again on
     * re-display, on error, or in onCleared.
     */
    private var registeredListener: IFirmwareUpdateController? = null

    private var _setProgressText = MutableLiveData<String>()
    val setProgressText: LiveData<String>
        get() = _setProgressText

    private var _waitForWiFiConnectionMessage = MutableLiveData<String>()
    val waitForWiFiConnectionMessage: LiveData<String>
        get() = _waitForWiFiConnectionMessage

    private var _turnOnWiFiMessage = MutableLiveData<Unit>()
    val turnOnWiFiMessage: LiveData<Unit>
        get() = _turnOnWiFiMessage

    private var _goNext = ActionLiveData<Unit>()
    val goNext: LiveData<Unit>
        get() = _goNext

    private var _goNextWithException = MutableLiveData<Exception>()
    val goNextWithException: LiveData<Exception>
        get() = _goNextWithException

    companion object

    fun doWorkBeforeGoingNext() {
        if (apConnected) {
            if (currBleDevice != null && currWebDevice != null) {
                // The device's firmware location is used as the format string, with the model and
                // firmware version filling its placeholders in order. A null location gives an
                // empty format and therefore an empty path.
                val firmwarePath = String.format(
                    currBleDevice?.getFirmwareLocation() ?: "",
                    currWebDevice?.model,
                    firmwareUpdateController.firmwareVersion
                )

                AlLog.i("Firmware Update File location = $firmwarePath")
                // Reached only after the access point is connected and both devices are known.
                firmwareUpdateController.startWebServer(engageApplication.getTempKey(), firmwarePath)
            }
        } else {
            // prompts user to connect phone to wifi network
            _waitForWiFiConnectionMessage.postValue(firmwareUpdateController.apUpdateSSID)
        }
    }

    fun onWifiSettingDisabled() {
        // send live event
        AlLog.i("Mobile Wi-Fi was OFF, attempting to turn ON")
        _turnOnWiFiMessage.postValue(Unit)
    }

    fun onFirmwareUpdateInSoftAPMode(listener: FirmwareUpdateController.OnFirmwareUpdateSoftAPListener) {
        AlLog.i("AP mode turned on")
        // Connecting starts 4 s after launch, and the connection check runs about 10 s after that,
        // about 14 s in total. The coroutine is cancelled with viewModelScope when the view model
        // is cleared.
        viewModelScope.launch(dispatchers.main) {
            // wait before auto-connecting to the device's access point
            delay(4000L)

            firmwareUpdateManager.connectToWifi(listener)

            // give the connection time before showing manual instructions
            delay(10000L)

            if (!apConnected) {
                _setProgressText.postValue(
                    resourceProvider.getString(
                        R.string.ui_connectToWifiInstruction,
                        firmwareUpdateController.apUpdateSSID
                    )
                )
            }
        }
    }

    fun onPageDisplayed(
        iFirmwareUpdateController: IFirmwareUpdateController,
        onFirmwareUpdateSoftAPListener: FirmwareUpdateController.OnFirmwareUpdateSoftAPListener,
        onFirmwareUpdateListener: FirmwareUpdateController.OnFirmwareUpdateListener
    ) {
        currBleDevice = commissionController.getCurrentAlBleDevice()
        currWebDevice = commissionController.getCurrentAlWebDevice()

        // Removes any listener left from an earlier display first, so showing the page again does
        // not leave two listeners registered.
        unregisterCurrentListener()
        firmwareUpdateController.registerListener(iFirmwareUpdateController)
        registeredListener = iFirmwareUpdateController

        // set up the listeners for softAP
        firmwareUpdateController.setSoftAPUICallbackListener(onFirmwareUpdateSoftAPListener)
        firmwareUpdateController.setUICallbackListener(onFirmwareUpdateListener)

        // Patch us since our BLE device may not actually have a BLE name
        currBleDevice?.name = currWebDevice?.name

        // The callbacks are set before the update is started, so callbacks from the update can
        // reach this screen's listeners.
        firmwareUpdateManager.updateFirmware(onFirmwareUpdateListener)

        _setProgressText.postValue(
            resourceProvider.getString(
                R.string.ui_attemptApConnection,
                currBleDevice?.name
            )
        )
    }

    fun onSoftAPWifiConnection(listener: IFirmwareUpdateController) {
        AlLog.i("Web server started and firmware transfer initiated")

        // deregister as the soft AP listener as we no longer need it
        firmwareUpdateController.setUICallbackListener(null)
        firmwareUpdateController.setSoftAPUICallbackListener(null)
        firmwareUpdateController.unregisterListener(listener)
        // Cleared here because this listener was already unregistered, so onCleared does not
        // unregister it a second time.
        registeredListener = null

        _goNext.postValue(Unit)
    }

    private fun unregisterCurrentListener() {
        registeredListener?.let { firmwareUpdateController.unregisterListener(it) }
        registeredListener = null
    }

    override fun onCleared() {
        unregisterCurrentListener()
        super.onCleared()
    }

    fun onWifiNetworkConnected() {
        AlLog.i("Device Access point connected")
        apConnected = true

        _setProgressText.postValue(
            resourceProvider.getString(R.string.ui_pressSendToTransfer)
        )
    }

    /**
     * A null exception means no error, and the method then does nothing.
     */
    fun onUpdateFirmware(e: Exception?) {
        if (e != null) {
            // Exit async callback with error
            firmwareUpdateController.cancelCallback()
            unregisterCurrentListener()
            // The BLE device's name was overwritten in onPageDisplayed, and the device is now
            // disconnected since the flow is abandoned.
            currBleDevice?.disconnect()
            val exception =
                if (e is SSLPeerUnverifiedException) {
                    e
                } else {
                    Exception(resourceProvider.getString(R.string.error_commissionFailedGenericFdrRequired))
                }
            // Set status message from exception
            _goNextWithException.postValue(exception)
        }
    }
}
