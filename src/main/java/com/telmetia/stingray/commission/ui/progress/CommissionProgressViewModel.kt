/*
 * Turns commissioning callbacks into one-shot LiveData events for the progress screen. Step
 * updates become progress-text string resources, while success, failure and disconnect each reset
 * the controller's commission state before posting their outcome. Failures are mapped through
 * commissionExceptionUtility, except a duplicate device name from the web server. That message
 * goes to a custom dialog and leaves the session open, so onDuplicateNameAction can rename the
 * device and retry from WRITE_CONFIG. On success, a Swordfish device that needs a mandatory
 * firmware update has its listeners detached; otherwise a Wi-Fi test or work-done event is posted
 * and non-gateway devices are disconnected.
 */
package com.telmetia.stingray.commission.ui.progress

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.site.data.DisconnectResult
import com.telmetia.webtransport.exception.WebException
import javax.net.ssl.SSLPeerUnverifiedException

class CommissionProgressViewModel(
    private val commissionController: CommissionController,
    private val deviceSettingsController: DeviceSettingsController,
    private val versionUtility: VersionUtility,
    alLog: AlLog,
    private val commissionExceptionUtility: CommissionExceptionUtility

) : ViewModel() {

    /**
     * Set by onPageDisplayed and may be null.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private val _onPageDisplayed = ActionLiveData<Unit>()
    val onPageDisplayed: LiveData<Unit> = _onPageDisplayed

    private val _progressText = ActionLiveData<Int>()
    val progressText: LiveData<Int> = _progressText

    private val _workDoneNullBundle = ActionLiveData<Unit>()
    val workDoneNullBundle: LiveData<Unit> = _workDoneNullBundle

    private val _firmwareUpdateRequired = ActionLiveData<Unit>()
    val firmwareUpdateRequired: LiveData<Unit> = _firmwareUpdateRequired

    private val _commissionFailed = ActionLiveData<Exception>()
    val commissionFailed: LiveData<Exception> = _commissionFailed

    private val _onDisconnected = ActionLiveData<DisconnectResult>()
    val onDisconnected: LiveData<DisconnectResult> = _onDisconnected

    private val _wifiTestSuccessful = ActionLiveData<Unit>()
    val wifiTestSuccessful: LiveData<Unit> = _wifiTestSuccessful

    private val _showCustomViewDialog = ActionLiveData<String>()
    val showCustomViewDialog: LiveData<String> = _showCustomViewDialog

    /**
     * The exception may be null; it is then logged nowhere and reaches getBleException through the
     * else branch below.
     */
    fun onCommissionFailed(exception: Exception?, commissionState: CommissionStep?) {
        exception?.run {
            AlLog.e(this, "onCommissionFailed: Commission State =  $this",commissionState)
        }

        /**
         * getting the device name exist exception from edge-webserver
         * send the exception message to command Dialog Fragment
         * this message need to be shown in the Custom View Dialog
         */
        if (exception is WebException && exception.message!=null && exception.message?.contains("Device with matching name already exists")==true) {
            AlLog.e("showWebException.Duplicate Device Name")
            _showCustomViewDialog.postValue(exception.message)
            // Returning here skips the reset, unregister and disconnect below, so the connection
            // stays up for onDuplicateNameAction to rewrite the config under a new name.
            return
        }

        var parsedException: Exception? = exception
        // A WebException is mapped by getWebException with the step, and
        // SSLPeerUnverifiedException passes through unchanged. Anything else, null included, is
        // mapped by getBleException.
        parsedException = when (exception) {
            is WebException -> commissionExceptionUtility.getWebException(parsedException as WebException, commissionState)
            is SSLPeerUnverifiedException -> exception
            else -> commissionExceptionUtility.getBleException(exception, commissionState)
        }

        // The controller is reset, stripped of receivers and listeners, and disconnected before
        // the failure event is posted.
        commissionController.resetCommissionState()
        commissionController.unregisterReceiversAndListeners()
        commissionController.disconnect()
        _commissionFailed.postValue(parsedException)
    }

    fun onCommissionStepUpdated(commissionState: CommissionStep) {
        // Several steps share one text. Steps not listed post nothing, so the last text stays on
        // screen.
        when (commissionState) {
            // Waiting on Bluetooth connection, community connection, or ORCA
            CommissionStep.UNKNOWN, CommissionStep.CAPTURE_FIRST,
            CommissionStep.ORCA_CREATE, CommissionStep.CAPTURE_SECOND -> {
                _progressText.postValue(R.string.commProgress_preparing)
            }

            // Waiting on Config Request (A11Y/V7)
            CommissionStep.READ_CONFIG_AFTER_CONNECT, CommissionStep.READ_CONFIG -> {
                _progressText.postValue(R.string.commProgress_readConfig)
            }

            // Write Host Configuration
            CommissionStep.WRITE_CONFIG, CommissionStep.WRITE_DOOR_NAME,
            CommissionStep.UPDATE_WEB_DEVICE -> {
                _progressText.postValue(R.string.commProgress_writeConfig)
            }

            CommissionStep.WRITE_WIFI -> {
                // The same step is labelled as host configuration when the controller reports USB
                // mode, otherwise as Wi-Fi.
                if (commissionController.isCommunicationModeUsb())
                    _progressText.postValue(R.string.commProgress_writeHostConfig)
                else
                    _progressText.postValue(R.string.commProgress_writeWifi)
            }

            CommissionStep.UPDATE_DATABASE -> {
                _progressText.postValue(R.string.commProgress_updatingDb)
            }

            CommissionStep.READ_AUDITS -> {
                _progressText.postValue(R.string.commProgress_fetchAudits)
            }

            // Waiting on 'Test WiFi' diagnostic
            CommissionStep.PERFORM_TEST_WIFI -> _progressText.postValue(R.string.ui_testingWifiConnection)

            else -> {
                /* unsupported states */
            }
        }
    }

    /**
     * Handles a commission success.
     *
     * If a mandatory firmware update is required, the listeners are cleared and a firmware update
     * event is posted. Otherwise, either a Wi-Fi test success or a work done event is posted, and
     * the device is disconnected unless it is a gateway.
     */
    fun onCommissionSuccess() {
        // The state is reset first on every success path, before any device checks.
        commissionController.resetCommissionState()

        var isFirmwareUpdateMandatory = false
        // Only a Swordfish device is checked against the firmware minimum; any other device type
        // counts as sufficient.
        if (commissionController.getCurrentAlBleDevice() is SwordfishDevice){
            if(versionUtility.isMandatoryFirmwareUpdateRequired()){
                isFirmwareUpdateMandatory = true
            } else{
                // firmware minimum is sufficient
            }
        }

        if (isFirmwareUpdateMandatory) {
            // On this path listeners are cleared but the device is not disconnected, unlike the
            // other branch.
            commissionController.unregisterReceivers()
            commissionController.setCommissionListener(null)
            commissionController.setConnectListener(null)
            _firmwareUpdateRequired.postValue(Unit)
        } else {
            // firmware minimum is sufficient
            if (commissionController.isTestWifiAndUsbConnectionSupported(deviceSettingsController.getCurrWebDevice())) {
                _wifiTestSuccessful.postValue(Unit)
            } else {
                _workDoneNullBundle.postValue(Unit)
            }
            // A gateway device stays connected after success; every other device is disconnected.
            if (commissionController.getCurrentAlBleDevice() !is GatewayDevice) {
                // Everything succeeded, disconnect
                commissionController.disconnect()
            }
        }
    }

    fun onDisconnected(exception: Exception, commissionState: CommissionStep) {
        AlLog.e(exception, "onDisconnected: Commission State =  $commissionState")
        commissionController.resetCommissionState()
        // The second DisconnectResult argument is true only when the link dropped during
        // PERFORM_TEST_WIFI; a drop during WRITE_CONFIG gives false.
        _onDisconnected.postValue(DisconnectResult(commissionExceptionUtility.getBleException(exception, commissionState), (commissionState == CommissionStep.PERFORM_TEST_WIFI)))
    }

    fun onDuplicateNameAction(deviceName: String) {

        // The new name must be set before WRITE_CONFIG runs, since commissioning restarts at that
        // step rather than from the beginning.
        commissionController.setDeviceName(deviceName)
        commissionController.performCommissionStep(CommissionStep.WRITE_CONFIG)
    }

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        // The event is posted before the handler is stored; a null handler replaces any earlier
        // one.
        _onPageDisplayed.postValue(Unit)
        this.wizardRefreshHandler = wizardRefreshHandler
    }
}
