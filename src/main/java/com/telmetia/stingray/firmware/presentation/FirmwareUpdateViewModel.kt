/*
 * Drives the firmware update screen by turning status callbacks from three update paths into
 * LiveData events that the view observes. The three paths are server updates reported as "210",
 * SoftAP transfers and BLE transfers. onViewReady must run first, because it sets
 * updatingFirmwareFlag, which most handlers use to choose between two flows. In the commissioning
 * flow, success sets the commission analytics flag and advances the wizard; in the standalone
 * flow, success shows the success UI and some paths reset the controller's update mode. Device
 * snapshots come from DeviceSettingsController in onViewReady or onPageDisplayed. onPause and
 * onResume share connectedAtPause to detect a disconnect in the background. Back handling and
 * onDestroy cancel or reset the controllers according to the current update mode.
 */
package com.telmetia.stingray.firmware.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlEventType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.firmware.data.FirmwareLogMessage
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.data.FirmwareUpdateStatus
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FirmwareUpdateViewModel(
    private val deviceSettingsController: DeviceSettingsController,
    private val deviceListController: DeviceListController,
    private val commissionController: CommissionController,
    private val firmwareUpdateController: FirmwareUpdateController,
    private val wifiController: WifiController,
    alLog: AlLog,
    private val resourceProvider: ResourceProvider,
    private val versionUtility: VersionUtility,
    private val dispatchers: DispatcherProvider
) : ViewModel() {

    /**
     * Snapshots taken from deviceSettingsController. They are refreshed only in onPageDisplayed,
     * and in onViewReady when not in the commissioning flow.
     */
    var currBleDevice: AlBleDevice? = null
        private set
    var currWebDevice: AlWebDevice? = null
        private set
    /**
     * True only after a server "update" status and until the next terminal status; onBackPressed
     * reads it to decide whether to disconnect the device.
     */
    private var updatingWithWifi: Boolean = false
    /**
     * Set by onViewReady; when true, failures go to handleFirmwareUpdateFailure and success
     * advances the wizard instead of showing the standalone success UI.
     */
    private var updatingFirmwareFlag: Boolean = false
    /**
     * True for the 5 second wait after a Krill "initiate" status; while it is set, onBackPressed
     * consumes back presses.
     */
    private var isRunnableSet = false
    /**
     * Written in onPause and read in onResume to tell a disconnect during the pause apart from a
     * device that was never connected.
     */
    private var connectedAtPause: Boolean = false
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private val _updateFirmwareError = ActionLiveData<String?>()
    val updateFirmwareError: LiveData<String?> = _updateFirmwareError

    private val _serverUpdateInitiateStatus = ActionLiveData<Unit>()
    val serverUpdateInitiateStatus: LiveData<Unit> = _serverUpdateInitiateStatus

    private val _updateStatusMessage = ActionLiveData<String>()
    val updateStatusMessage: LiveData<String> = _updateStatusMessage

    private val _refreshAppToken = ActionLiveData<Unit>()
    val refreshAppToken: LiveData<Unit> = _refreshAppToken

    private val _onDestroy = ActionLiveData<Unit>()
    val onDestroy: LiveData<Unit> = _onDestroy

    private val _showSuccessUI = ActionLiveData<String>()
    val showSuccessUI: LiveData<String> = _showSuccessUI

    private val _resetWifi = ActionLiveData<Unit>()
    val resetWifi: LiveData<Unit> = _resetWifi

    private val _showUpdateUI = ActionLiveData<Pair<Int, Int>> ()
    val showUpdateUI: LiveData<Pair<Int, Int>> = _showUpdateUI

    private val _showSnack = ActionLiveData<Unit> ()
    val showSnack: LiveData<Unit> = _showSnack

    private val _updateProgress = ActionLiveData<Unit> ()
    val updateProgress: LiveData<Unit> = _updateProgress

    private val _registerDeviceSettingsListeners = ActionLiveData<Unit> ()
    val registerDeviceSettingsListeners: LiveData<Unit> = _registerDeviceSettingsListeners

    private val _firmwareUpdateModeSoft = ActionLiveData<Unit> ()
    val firmwareUpdateModeSoft: LiveData<Unit> = _firmwareUpdateModeSoft

    private val _updateFirmwareVersion = ActionLiveData<Unit> ()
    val updateFirmwareVersion: LiveData<Unit> = _updateFirmwareVersion

    private val _updateButtonUI = ActionLiveData<Boolean> ()
    val updateButtonUI: LiveData<Boolean> = _updateButtonUI

    private val _checkNewVersion = ActionLiveData<Boolean> ()
    val checkNewVersion: LiveData<Boolean> = _checkNewVersion

    private val _onDisconnected = ActionLiveData<Unit> ()
    val onDisconnected: LiveData<Unit> = _onDisconnected

    private val _updateFirmwareMode200 = ActionLiveData<Unit> ()
    val updateFirmwareMode200: LiveData<Unit> = _updateFirmwareMode200

    private val _updateFirmwareMode210 = ActionLiveData<Unit> ()
    val updateFirmwareMode210: LiveData<Unit> = _updateFirmwareMode210

    private val _showSSLException = ActionLiveData<Exception> ()
    val showSSLException: LiveData<Exception> = _showSSLException

    private val _handleFirmwareUpdateFailure = ActionLiveData<Pair<String?, Boolean>>()
    val handleFirmwareUpdateFailure: LiveData<Pair<String?, Boolean>> = _handleFirmwareUpdateFailure

    private val _showFirmwareDialog = ActionLiveData<ArrayList<Firmware>>()
    val showFirmwareDialog: LiveData<ArrayList<Firmware>> = _showFirmwareDialog

    private val _firmwareUpdateModeNonSoft = ActionLiveData<Unit>()
    val firmwareUpdateModeNonSoft: LiveData<Unit> = _firmwareUpdateModeNonSoft

    private val _showNoWifiDetailsWarning = ActionLiveData<Unit>()
    val showNoWifiDetailsWarning: LiveData<Unit> = _showNoWifiDetailsWarning

    private val _initiateFirmwareUpdate = ActionLiveData<Unit>()
    val initiateFirmwareUpdate: LiveData<Unit> = _initiateFirmwareUpdate

    /**
     * Unlike the event streams above, this keeps its latest value, and compareVersion reads it
     * directly. Because postValue is applied later on the main thread, the value is not yet
     * visible right after onViewReady posts it.
     */
    private var _currFirmwareVersion =  MutableLiveData<String?>()
    val currFirmwareVersion : LiveData<String?> = _currFirmwareVersion

    fun changeWifiState() {
        updatingWithWifi = false
        AlLog.d("${FirmwareLogMessage.WEB_FIRMWARE_VERSION} ${currWebDevice?.getCurrentFirmwareVersion()}")
    }

    /**
     * Posts the "available version" text only when the two strings differ and
     * versionUtility.compare(current, server) is negative; equal strings, a zero result or a
     * positive result post the up-to-date text.
     */
    fun compareVersion(serverFwVersion : String){
        // compare the current version of the device with server's
        if( serverFwVersion!= currFirmwareVersion.value &&
            versionUtility.compare(currFirmwareVersion.value, serverFwVersion) <= 0 &&
            versionUtility.compare(currFirmwareVersion.value, serverFwVersion) != 0) {
            _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_availverion, serverFwVersion))
        } else  {
            _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_uptodate))
        }
    }

    /**
     * A null exception is ignored. Outside the commissioning flow the update mode goes back to
     * NONE and the message is shown as a plain error; inside it, the generic failure event is
     * posted with false.
     */
    fun handleFirmwareUpdateFailure (exception: Exception?) {
        if (exception != null) {
            if (!updatingFirmwareFlag) {
                firmwareUpdateController.updateMode = FirmwareUpdateMode.NONE
                _updateFirmwareError.postValue(exception.message)
                AlLog.d("${FirmwareLogMessage.FIRMWARE_STATUS.message} ${exception.message}")
            } else {
                _handleFirmwareUpdateFailure.postValue(Pair(exception.message, false))
            }
        }
    }

    /**
     * allows clients to notify back button presses to the view model so that the view model
     * can do some housecleaning activities like cancelling some processes in BLE controllers
     * @param bytearray for use by softap update
     * @returns boolean : true if back processing has been successfully consumed or false
     * if the back processing has not been consumed by us
     */
    fun onBackPressed(bytearray: ByteArray?) : Boolean {
        // while a firmware update is in progress, we don't allow back / forward
        if (isRunnableSet || (firmwareUpdateController.updateStatus == FirmwareUpdateStatus.CONNECTING)) {
            // Consumed, so the caller must not navigate while the Krill timer runs or the
            // controller is still connecting.
            return true
        }

        // if we are reconnected and updating with WiFi, we need to disconnect
        if (deviceSettingsController.currBleDevice != null &&
                deviceSettingsController.isConnected() && updatingWithWifi) {
            // Cleared first so that a second back press does not repeat the disconnect.
            updatingWithWifi = false
            deviceSettingsController.unregisterListeners()
            firmwareUpdateController.resetData()
            deviceSettingsController.currBleDevice?.disconnect()
        } else if (firmwareUpdateController.updateMode == FirmwareUpdateMode.MODE_SOFTAP)
            currBleDevice?.turnOffAPMode(bytearray)
          else if (firmwareUpdateController.updateMode == FirmwareUpdateMode.MODE_BLE)
            currBleDevice?.stopDataTransfer()

        // Every branch that reaches this point returns false, so the caller still performs its
        // normal back navigation after the cleanup.
        return false
    }

    fun onDestroy() {
        AlLog.d(FirmwareLogMessage.ON_DESTROY.message)
        if (!updatingFirmwareFlag) {
            _onDestroy.postValue(Unit)
            // In SoftAP mode this returns before cancelCallback and resetData, so the controller
            // keeps its update mode and apError for onPageDisplayed and onViewReady to read later.
            if (firmwareUpdateController.updateMode == FirmwareUpdateMode.MODE_SOFTAP)
                return
            deviceListController.deviceState = DeviceState.NONE
        }
        // Reached in the commissioning flow, and outside it when not in SoftAP mode; the callback
        // is cancelled before the data is reset.
        firmwareUpdateController.cancelCallback()
        firmwareUpdateController.resetData()
    }

    /**
     * Outside the commissioning flow this only sets the status text and button state. Inside it, a
     * successful fetch goes straight to the "210" update mode, even when the list is null or
     * empty.
     */
    fun onGetFirmwareList(
        exception: Exception?,
        firmwares: List<Firmware>?,
        isSkipUpdate: Boolean
    ) {
        if (!updatingFirmwareFlag) {
            if (exception != null) {
                _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_unavailable))
                _updateButtonUI.postValue(false)
                if (exception is SSLPeerUnverifiedException) {
                    _showSSLException.postValue(exception)
                }
            } else if (firmwares != null && !firmwares.isEmpty()) {
                // Tells the view whether to check for a new version, based on whether the device
                // is currently connected.
                _checkNewVersion.postValue(deviceSettingsController.isConnected())
                try {
                    if (isSkipUpdate)
                        // When skipping, the status text is blanked rather than compared;
                        // restoreUI passes isTimeLineRunning here.
                        _updateStatusMessage.postValue("")
                    else {
                        // The first list entry is the version compared against the device's
                        // version.
                        val serverFwVersion = firmwares[0].version
                        compareVersion(serverFwVersion)
                    }
                } catch (e: NumberFormatException) {
                    _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_unavailable))
                }
            } else {
                _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_unavailable))
            }
        } else if (updatingFirmwareFlag){
            if (exception != null) {
                _handleFirmwareUpdateFailure.postValue(Pair(exception.message, false))
                if (exception is SSLPeerUnverifiedException) {
                    _showSSLException.postValue(exception)
                }
            } else {
                _updateFirmwareMode210.postValue(Unit)
            }
        }
    }

    /**
     * Keeps the wizard handler for the success paths and refreshes both device snapshots, even in
     * the commissioning flow where onViewReady skips them.
     */
    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        currBleDevice = deviceSettingsController.getCurrBleDevice()
        currWebDevice = deviceSettingsController.getCurrWebDevice()
        // set update flags
        if (firmwareUpdateController.updateMode == FirmwareUpdateMode.MODE_SOFTAP) {
            // A SoftAP error recorded while the page was away is reported once and then cleared,
            // so onResume does not report it a second time.
            if (firmwareUpdateController.apError != null) {
                AlLog.w(FirmwareLogMessage.DISCONNECT_DEVICE.message)
                _handleFirmwareUpdateFailure.postValue(Pair(firmwareUpdateController.apError?.message, false))
                firmwareUpdateController.apError = null
            } else {
                AlLog.d(FirmwareLogMessage.PROGRESS_VALUE.message + " -1")
                _updateProgress.postValue(Unit)
            }
        }
        else _updateFirmwareMode200.postValue(Unit)
    }

    /**
     * Listeners are removed while paused; onResume asks the view to register them again.
     */
    fun onPause() {
        connectedAtPause = deviceSettingsController.isConnected()
        deviceSettingsController.unregisterListeners()
    }

    fun onResume() {
        _registerDeviceSettingsListeners.postValue(Unit)
        // if during onResume we find that the we have disconnected, then possible we could have
        //          disconnected in BG while an update was in progress
        if (!deviceSettingsController.isConnected() && connectedAtPause) {
            firmwareUpdateController.resetData()
            deviceSettingsController.unregisterListeners()
            _onDisconnected.postValue(Unit)
        }

        // Whichever of onResume and onPageDisplayed runs first reports a pending SoftAP error and
        // clears it.
        if (firmwareUpdateController.apError != null) {
            _handleFirmwareUpdateFailure.postValue(Pair(firmwareUpdateController.apError?.message, false))
            firmwareUpdateController.apError = null
        }
    }

    fun onUpdateButtonClick() {
        AlLog.i(FirmwareLogMessage.ON_CLICK.message)

        // if it is a krill device and there is no phone wifi on, don't proceed
        if (currBleDevice is KrillDevice && !wifiController.isWifiOn())
            _showNoWifiDetailsWarning.postValue(Unit)
        else {
            _initiateFirmwareUpdate.postValue(Unit)
        }
    }

    fun onUpdateButtonLongClick() {
        // if it is krill and there is no phone wifi on, don't proceed
        if (currBleDevice is KrillDevice && !wifiController.isWifiOn()) {
            _showNoWifiDetailsWarning.postValue(Unit)
            return
        }

        // A null or empty list does nothing. Two or more entries open the picker dialog, and
        // exactly one shows a snackbar instead.
        val firmwareList = firmwareUpdateController.firmwareList
        if (firmwareList == null || firmwareList.isEmpty()) {
            return
        }
        if (firmwareList.size > 1) {
            _showFirmwareDialog.postValue(firmwareList)
        } else {
            _showSnack.postValue(Unit)
        }
    }

    /**
     * Handles server "210" statuses, matched without regard to case. A null or unknown status
     * matches no branch and does nothing.
     */
    fun onUpdateFirmwareFromServer(
        bleDevice: AlBleDevice?,
        errorCode: Int,
        status: String?,
        errorMessage: String?,
        isRegularDevice: Boolean
    ) {
        if (status.equals("initiate", ignoreCase = true)) {
            updatingWithWifi = false
            _updateStatusMessage.postValue(resourceProvider.getString(R.string.ui_firmware_initiate))
            // Only Krill devices get the delayed move to the success panel; for other devices
            // "initiate" just updates the status text.
            if (bleDevice is KrillDevice) {
                // start a counter to change UI after 5 seconds
                _serverUpdateInitiateStatus.postValue(Unit)
                isRunnableSet = true
                // Runs in viewModelScope on the main dispatcher, so the wait is cancelled if the
                // ViewModel is cleared first. In that case isRunnableSet is never reset.
                viewModelScope.launch(dispatchers.main) {
                    delay(5000)
                    // move to the update panel
                    val status = resourceProvider.getString(R.string.ui_initiateKrillFirmwareDownload)
                    successUpdateFromServer(status)
                    isRunnableSet = false
                }
            }
        } else if (status.equals("update", ignoreCase = true)) {
            AlLog.d(FirmwareLogMessage.PROGRESS_VALUE.message + " -1")
            // The server path has no byte progress, so 100 is passed as the second value of the
            // pair.
            _showUpdateUI.postValue(Pair(R.string.ui_firmware_download, 100))
            updatingWithWifi = true
        } else if (status.equals("success", ignoreCase = true)) {
            updatingWithWifi = false
            var successType = ""
            // An empty message is passed for the server success UI; the Krill timer passes its own
            // text instead.
            successUpdateFromServer(successType)
            if (updatingFirmwareFlag) {
                commissionController.getCommissionAnalytics().mandatoryFwUpdate = true
            }
        } else if (status.equals("failure", ignoreCase = true)) {
            AlLog.w(FirmwareLogMessage.DISCONNECT_DEVICE.message)
            updatingWithWifi = false
            var localerrorMessage = errorMessage
            // Error codes 10 and 11 get device-specific text only when isRegularDevice is false.
            // For example, code 10 with isRegularDevice false shows error_code_10_engage, and code
            // 10 with isRegularDevice true keeps errorMessage.
            if (errorCode == 10 && !isRegularDevice) localerrorMessage = resourceProvider.getString(R.string.error_code_10_engage) else if (errorCode == 11 && !isRegularDevice) localerrorMessage = resourceProvider.getString(
                R.string.error_code_11_engage
            )

            _handleFirmwareUpdateFailure.postValue(Pair(localerrorMessage, false))
            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (210)")
        } else if (status.equals("disconnected", ignoreCase = true)) {
            AlLog.w(FirmwareLogMessage.DISCONNECT_DEVICE.message)
            updatingWithWifi = false
            _handleFirmwareUpdateFailure.postValue(Pair(errorMessage, false))
            // Passes the disconnect on to the settings controller after the failure event has been
            // posted.
            deviceSettingsController.onDisconnected(bleDevice, null)
            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (210)")
        }
    }

    /**
     * Handles SoftAP transfer statuses, matched without regard to case. Every success, failure and
     * cancel path ends by resetting the phone's Wi-Fi through both the view event and the
     * controller.
     */
    fun onUpdateFirmwareInAPMode(status: String?, errorMessage: String?, progress: Int) {
        AlLog.i(FirmwareLogMessage.AP_FIRMWARE_STATUS.message + " " + status)
        if (status.equals("update", ignoreCase = true)) {
            // The commissioning flow shows the SoftAP wait instructions, while the standalone flow
            // shows the generic download text.
            val updateStatus =
                if (updatingFirmwareFlag) R.string.ui_firmwrareTransferSoftApWaitInstruction else R.string.ui_firmware_download_ble

            AlLog.d(FirmwareLogMessage.PROGRESS_VALUE.message + " -1")
            _showUpdateUI.postValue(Pair(updateStatus, progress))
        } else if (status.equals("success", ignoreCase = true)) {
            // The device is disconnected before the result is recorded and Wi-Fi is reset.
            deviceSettingsController.disconnect()
            firmwareUpdateController.setFirmwareUpdateSuccessful(true)
            _resetWifi.postValue(Unit)
            firmwareUpdateController.resetWifi(null)

            if (updatingFirmwareFlag) {
                commissionController.getCommissionAnalytics().mandatoryFwUpdate = true
                wizardRefreshHandler?.onWorkDoneGoNext(null)
            } else {
                // Only the standalone flow resets the update mode here; the commissioning flow
                // leaves it as it is and moves the wizard forward.
                firmwareUpdateController.updateMode = FirmwareUpdateMode.NONE
                _showSuccessUI.postValue("")
            }
            AlLog.trackEvent(AlEventType.SUCCESS, "Firmware", "Update Firmware (AP Mode)")
        } else if (status.equals("failure", ignoreCase = true)) {
            updateFirmwareOnFailure(errorMessage)
            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (AP Mode)")
        } else if (status.equals("disconnected", ignoreCase = true)) {
            // Unlike "failure", a disconnect also drops the BLE link before the shared failure
            // handling runs.
            deviceSettingsController.disconnect()
            updateFirmwareOnFailure(errorMessage)
            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (AP Mode)")
        } else if (status.equals("cancel", ignoreCase = true)) {
            // A cancel resets Wi-Fi only, without posting a failure or changing the update mode.
            _resetWifi.postValue(Unit)
            firmwareUpdateController.resetWifi(null)
        }
    }

    /**
     * BLE transfer statuses are handled like the SoftAP path, but without any Wi-Fi reset, and a
     * token refresh follows success.
     */
    fun onUpdateFirmwareOverBLE(status: String?, errorMessage: String?, progress: Int) {
        AlLog.i(FirmwareLogMessage.BLE_FIRMWARE_STATUS.message + " " + status)
        if (status.equals("update", ignoreCase = true)) {
            AlLog.d(FirmwareLogMessage.PROGRESS_VALUE.message + " -1")
            val updateStatus =
                if (updatingFirmwareFlag) R.string.ui_firmwareTransferBleWaitInstruction else R.string.ui_firmware_download_ble
            _showUpdateUI.postValue(Pair(updateStatus, progress))
        } else if (status.equals("success", ignoreCase = true)) {
            AlLog.i(FirmwareLogMessage.BLE_FIRMWARE_SUCCESS.message)
            firmwareUpdateController.setFirmwareUpdateSuccessful(true)

            deviceSettingsController.disconnect()
            _refreshAppToken.postValue(Unit)
            AlLog.trackEvent(AlEventType.SUCCESS, "Firmware", "Update Firmware (BLE)")
            // As in AP mode, the mandatory flow advances the wizard, and the non-mandatory path
            // shows the success screen.
            if (updatingFirmwareFlag) {
                commissionController.getCommissionAnalytics().mandatoryFwUpdate = true
                wizardRefreshHandler?.onWorkDoneGoNext(null)
            } else {
                _showSuccessUI.postValue("")
            }
        } else if (status.equals("failure", ignoreCase = true) ||
            status.equals("disconnected", ignoreCase = true)) {
            AlLog.w(FirmwareLogMessage.BLE_FIRMWARE_FAILURE.message)
            AlLog.w(FirmwareLogMessage.DISCONNECT_DEVICE.message)

            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (BLE)")
            // The second value of the pair is true only for "disconnected", which lets the view
            // tell a dropped link apart from a reported failure.
            _handleFirmwareUpdateFailure.postValue(Pair(errorMessage, status.equals("disconnected", ignoreCase = true)))
        }
    }

    fun onUpdateFirmwareSuccess() {
        AlLog.d(FirmwareLogMessage.UPDATE_FIRMWARE_SUCCESS.message)
    }

    /**
     * Must be called before the other handlers, because it sets updatingFirmwareFlag. In the
     * commissioning flow it only sets the flags and leaves the device snapshots to
     * onPageDisplayed.
     */
    fun onViewReady(updatingFirmwareFlag: Boolean) {
        updatingWithWifi = false
        this.updatingFirmwareFlag = updatingFirmwareFlag
        if (!updatingFirmwareFlag) {
            currBleDevice = deviceSettingsController.getCurrBleDevice()
            currWebDevice = deviceSettingsController.getCurrWebDevice()

            // set update flags
            if (firmwareUpdateController.updateMode == FirmwareUpdateMode.MODE_SOFTAP) {
                AlLog.d(FirmwareLogMessage.PROGRESS_VALUE.message + " -1")
                _firmwareUpdateModeSoft.postValue(Unit)
            }
            // FW update from supported device
            else {
                // The version source depends on the device. A GatewayDevice uses its gateway
                // config, another BLE device with a config uses fwVerPrmtrs, and anything else,
                // including a null BLE device, falls back to the web device's version.
                _currFirmwareVersion.postValue(
                    when (currBleDevice) {
                        is GatewayDevice -> currBleDevice?.gatewayConfig?.mainFirmware
                        else -> if (currBleDevice?.config != null) {
                            currBleDevice?.config?.fwVerPrmtrs?.mainFirmware
                        } else {
                            currWebDevice?.currentFirmwareVersion
                        }
                    }
                )

                _firmwareUpdateModeNonSoft.postValue(Unit)
            }
        }
    }

    /**
     * Removes both UI callbacks from the controller; in the commissioning flow it also records
     * cancelFwUpdate in the commission analytics flag.
     */
    fun resetCallbackListeners(cancelFwUpdate: Boolean) {
        firmwareUpdateController.setUICallbackListener(null)
        firmwareUpdateController.setSoftAPUICallbackListener(null)

        if (updatingFirmwareFlag) {
            commissionController.getCommissionAnalytics().mandatoryFwUpdate = cancelFwUpdate
        }
    }

    /**
     * Replays the firmware list handling from the controller's stored list after the view is
     * rebuilt. A null or empty button status skips this.
     */
    fun restoreUI(updateButtonStatus: String?, isTimeLineRunning: Boolean) {
        // Updated the remaining UI Elements if activity was destroyed while downlading updates
        if (updateButtonStatus != null && updateButtonStatus.isNotEmpty()) {
            onGetFirmwareList(null, firmwareUpdateController.firmwareList, isTimeLineRunning)
        }
    }

    /**
     * Stores the chosen version and link on the controller and clears the filename kept from a
     * long click, so the next update uses this selection.
     */
    fun setAdapter(firmwareVersion: String?, firmwareLink: String) {
        firmwareUpdateController.firmwareVersion = firmwareVersion
        firmwareUpdateController.setFirmwareLink(firmwareLink)
        firmwareUpdateController.clearFilenameOnLongClick()
        AlLog.i("${FirmwareLogMessage.SELECTED_FIRMWARE_VERSION.message} $firmwareVersion $firmwareLink")
        AlLog.d("${FirmwareLogMessage.WEB_FIRMWARE_VERSION.message} ${currWebDevice?.getCurrentFirmwareVersion()}")
        _updateFirmwareVersion.postValue(Unit)
    }

    /**
     * Shared by the server "success" status and the Krill timer. It shows success, records it,
     * disconnects the device and asks for a token refresh.
     */
    fun successUpdateFromServer (successMessage: String){
        _showSuccessUI.postValue(successMessage)
        firmwareUpdateController.setFirmwareUpdateSuccessful(true)
        deviceSettingsController.disconnect()
        _refreshAppToken.postValue(Unit)
        AlLog.trackEvent(AlEventType.SUCCESS, "Firmware", "Update Firmware (210)")
    }

    /**
     * Unlike the other failure posts, this passes updatingFirmwareFlag as the pair's second value,
     * and the update mode is reset only outside the commissioning flow.
     */
    fun updateFirmwareOnFailure(errorMessage: String?) {
        if (!updatingFirmwareFlag) {
            firmwareUpdateController.updateMode = FirmwareUpdateMode.NONE
        }
        _resetWifi.postValue(Unit)
        firmwareUpdateController.resetWifi(null)
        AlLog.w(FirmwareLogMessage.DISCONNECT_DEVICE.message)
        _handleFirmwareUpdateFailure.postValue(Pair(errorMessage, updatingFirmwareFlag))
    }
}
