/*
 * Drives a firmware update screen: it works out the device's current firmware version, compares it
 * with the server's firmware list, and publishes every UI change through LiveData fields that an
 * observing screen reacts to. Progress reports arrive through two entry points, one for server
 * (Wi-Fi) updates and one for soft AP updates, and each maps a status string to progress, success
 * or failure handling. As a lifecycle observer it registers deviceConfigListener in onResume and
 * unregisters it in onPause, remembering the connection state so that a disconnect while paused is
 * replayed on resume. When updatingFirmwareDuringCommissioning is set, most screen setup is
 * skipped, and results go to wizardRefreshHandler and the commission analytics instead. Update
 * state lives in the FirmwareUpdateController and DeviceSettingsController singletons, which many
 * methods read and reset.
 */
package com.telmetia.stingray.firmware

import android.app.Application
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlEventType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.usbinstruction.DesktopAppInviteServiceRepository
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.firmware.data.FirmwareUpdateControllerModel
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.data.FirmwareUpdateStatus
import com.telmetia.stingray.firmware.data.FirmwareUpdateUi
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable
import javax.net.ssl.SSLPeerUnverifiedException
import org.koin.core.component.KoinComponent

/**
 * The compositeDisposable defaults to a fresh instance. It collects the subscription made in
 * onSendLinkClicked and is cleared in onDestroy.
 */
class FirmwareViewModel(
    application: Application,
    private val desktopAppInviteServiceRepository: DesktopAppInviteServiceRepository,
    private val engageApplication: EngageApplication.Companion,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
) : AndroidViewModel(application), KoinComponent, DefaultLifecycleObserver {

    /**
     * Reset to empty in onCreateView and then filled from the BLE device config or the web device.
     * getFirmwareData compares it with the server version, and the disconnect handlers pass it to
     * the baseline check.
     */
    var currFirmwareVersion: String = ""
    var currWebDevice: AlWebDevice? = null
    /**
     * Taken from DeviceSettingsController in onCreate, but not when
     * updatingFirmwareDuringCommissioning is already set, because onCreate returns before
     * assigning it.
     */
    internal var currBleDevice: AlBleDevice? = null
    /**
     * True between onResume and onPause, and cleared again in onDestroy.
     */
    var isAdded = false
    var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Set only when a server "update" progress report arrives and cleared by every other status.
     * onBackPressed reads it to decide whether to tear down the BLE connection.
     */
    var updatingWithWifi = false
    /**
     * Snapshot of isConnected taken in onPause. onResume compares it with the current state to
     * detect a disconnect that happened while the listener was unregistered.
     */
    private var connectedAtPause = false
    /**
     * True while krillDelayUiRunnable is pending. During that time onBackPressed consumes back
     * presses.
     */
    private var isRunnableSet = false
    private var krillDelayHandler: Handler? = null
    internal var updatingFirmwareDuringCommissioning = false

    /**
     * Each private mutable holder is exposed read-only through its getter. Almost all of them are
     * written with postValue, so they can be updated from any thread.
     */
    private val _registerFragmentHandler = MutableLiveData<Boolean>()
    val registerFragmentHandler: LiveData<Boolean> get() = _registerFragmentHandler
    private val _configure = MutableLiveData<AlWebDevice>()
    val configure: LiveData<AlWebDevice> get() = _configure
    private val _noWifiDialog = MutableLiveData<Boolean>()
    val noWifiDialog: LiveData<Boolean> get() = _noWifiDialog
    private val _updateButtonUI = MutableLiveData<Boolean>()
    val updateButtonUI: LiveData<Boolean> get() = _updateButtonUI
    private val _sendLinkButtonUI = MutableLiveData<Boolean>()
    val sendLinkButtonUI: LiveData<Boolean> get() = _sendLinkButtonUI
    private val _showError = MutableLiveData<Exception>()
    val showError: LiveData<Exception> get() = _showError
    private val _statusMessageSetText = MutableLiveData<String>()
    val statusMessageSetText: LiveData<String> get() = _statusMessageSetText
    private val _statusMessageVisibility = MutableLiveData<Boolean>()

    @Suppress("unused")
    val statusMessageVisibility: LiveData<Boolean> get() = _statusMessageVisibility
    private val _setConstraint = MutableLiveData<Boolean>()
    val setConstraint: LiveData<Boolean> get() = _setConstraint
    private val _showSnackBarResetWifi = MutableLiveData<Boolean>()
    val showSnackBarResetWifi: LiveData<Boolean> get() = _showSnackBarResetWifi
    private val _showFailureUI = MutableLiveData<String>()
    val showFailureUI: LiveData<String> get() = _showFailureUI
    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress
    private val _showMessage = MutableLiveData<String>()
    val showMessage: LiveData<String> get() = _showMessage
    private val _setProgress = ActionLiveData<Unit>()
    val setProgress: LiveData<Unit> get() = _setProgress
    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> get() = _failure
    private val _refreshToken = MutableLiveData<Boolean>()
    val refreshToken: LiveData<Boolean> get() = _refreshToken
    private val _setActionBar = MutableLiveData<Boolean>()
    val setActionBar: LiveData<Boolean> get() = _setActionBar
    private val _showSuccessUI = MutableLiveData<String>()
    val showSuccessUI: LiveData<String> get() = _showSuccessUI
    private val _showDisconnectMessage = MutableLiveData<Boolean>()
    val showDisconnectMessage: LiveData<Boolean> get() = _showDisconnectMessage
    /**
     * Receives the controller's firmware list only when it holds more than one entry, so the user
     * can pick a version.
     */
    private val _showAlertDialog = MutableLiveData<ArrayList<Firmware>?>()
    val showAlertDialog: LiveData<ArrayList<Firmware>?> get() = _showAlertDialog
    /**
     * Pairs a message with a Snackbar duration constant.
     */
    private val _showSnackMessage = MutableLiveData<Pair<String, Int>>()
    val showSnackMessage: LiveData<Pair<String, Int>> get() = _showSnackMessage
    private val _currentVersionInvisibility = MutableLiveData<Boolean>()
    val currentVersionInvisibility: LiveData<Boolean> get() = _currentVersionInvisibility
    private val _initiateFWUpdate = MutableLiveData<Boolean>()
    val initiateFWUpdate: LiveData<Boolean> get() = _initiateFWUpdate
    private val _showUpdateUI = MutableLiveData<FirmwareUpdateUi>()
    val showUpdateUI: LiveData<FirmwareUpdateUi> get() = _showUpdateUI
    private val _setRetryFWView = MutableLiveData<AlWebDevice?>()
    val setRetryFWView: LiveData<AlWebDevice?> get() = _setRetryFWView

    /**
     * During commissioning this signals setConstraint and never publishes the device to configure.
     */
    fun configure() {
        if (updatingFirmwareDuringCommissioning) {
            _setConstraint.postValue(true)
            return
        }
        _configure.postValue(currWebDevice)
    }

    /**
     * The checks run in a fixed order. An unsuccessful call returns without touching the UI, even
     * when an exception is supplied. An exception then wins over any list. A null or empty list
     * shows "unavailable" but leaves the update button unchanged.
     */
    fun getFirmwareData(success: Boolean, exception: Exception?, firmwareList: List<Firmware?>?) {
        if (!success) {
            return
        } else if (exception != null) {
            _statusMessageSetText.postValue(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_unavailable))
            _updateButtonUI.postValue(false)
            showSSLExceptionIfApplicable(exception)
            return
        } else if (firmwareList == null || firmwareList.isEmpty()) {
            _statusMessageSetText.postValue(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_unavailable))
            return
        }
        // The first list entry is the one compared. A null entry gives a null server version.
        val serverFirmwareVersion = firmwareList[0]?.version
        _statusMessageVisibility.postValue(true)
        // The update button is enabled only while the device is connected.
        _updateButtonUI.postValue(DeviceSettingsController.getInstance().isConnected)
        try {
            // Accounts that are not Engage-managed get a blank status message instead of a version
            // comparison.
            if (AlAccountSettings.isNonEngageManaged()) {
                _statusMessageSetText.postValue("")
            } else if (serverFirmwareVersion != currFirmwareVersion && VersionUtility.compareStatic(currFirmwareVersion, serverFirmwareVersion) <= 0
                && VersionUtility.compareStatic(currFirmwareVersion, serverFirmwareVersion) != 0
            ) {
                // The two compareStatic conditions together require a strictly negative result,
                // and the strings must also differ. Only then does the "available" message name
                // the server version.
                _statusMessageSetText.postValue(
                    EngageApplication.instance.applicationContext.getString(
                        R.string.ui_firmware_availverion,
                        serverFirmwareVersion
                    )
                )
            } else {
                // This branch covers equal versions and any other non-negative comparison result.
                _statusMessageSetText.postValue(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_uptodate))
            }
        } catch (e: NumberFormatException) {
            _statusMessageSetText.postValue(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_unavailable))
        }
    }

    /**
     * Codes 10 and 11 are replaced by Engage-specific strings, but only for Engage-managed
     * accounts. For example, code 10 on a managed account returns error_code_10_engage. Any other
     * code, or a non-managed account, returns message unchanged.
     */
    fun getWifiErrorMessage(errorCode: Int, message: String): String {
        return when {
            errorCode == 10 && !AlAccountSettings.isNonEngageManaged() ->
                EngageApplication.instance.applicationContext.getString(R.string.error_code_10_engage)

            errorCode == 11 && !AlAccountSettings.isNonEngageManaged() ->
                EngageApplication.instance.applicationContext.getString(R.string.error_code_11_engage)

            else -> message
        }
    }

    /**
     * When disconnectDevice is true, the update callback is cancelled before the BLE disconnect.
     * Outside commissioning, the only visible effect is posting errorMessage, which may be null,
     * to showFailureUI.
     */
    fun handleFirmwareUpdateFailure(errorMessage: String?, disconnectDevice: Boolean) {
        if (disconnectDevice) {
            FirmwareUpdateController.getInstance()!!.cancelCallback()
            AlLog.w("Disconnecting device")
            DeviceSettingsController.getInstance().disconnect()
        }

        if (updatingFirmwareDuringCommissioning) {
            // Both UI listeners are cleared before the wizard moves on, so later update reports no
            // longer reach this view model.
            FirmwareUpdateController.getInstance()!!.setUICallbackListener(null)
            FirmwareUpdateController.getInstance()!!.setSoftAPUICallbackListener(null)
            trackMandatoryFirmwareUpdateAnalytics(false)

            // The wizard receives a generic exception requiring a factory reset under the
            // "commissionException" key. errorMessage is not used on this path.
            val bundle = Bundle().apply {
                putSerializable(
                    "commissionException",
                    Exception(EngageApplication.instance.applicationContext.getString(R.string.error_commissionFailedGenericFdrRequired))
                )
            }
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
            return
        }

        _showFailureUI.postValue(errorMessage)
    }

    /**
     * With no firmware, a long Snackbar is shown. With several, a picker dialog is shown, and its
     * choice comes back through setValFromAdapter. With exactly one, that entry is applied
     * directly and the update starts.
     */
    fun longClickFirmwareDialog() {
        val firmwareList = FirmwareUpdateController.getInstance()!!.firmwareList
        if (firmwareList == null || firmwareList.size == 0) {
            _showSnackMessage.postValue(Pair(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_unavailable), Snackbar.LENGTH_LONG))
        } else if (firmwareList.size > 1) {
            _showAlertDialog.postValue(firmwareList)
        } else {
            FirmwareUpdateController.getInstance()!!.firmwareVersion = firmwareList[0].version
            // The link comes from the entry's "self" URL.
            FirmwareUpdateController.getInstance()!!.setFirmwareLink(firmwareList[0].getLinkURL("self"))
            _initiateFWUpdate.postValue(true)
        }
    }

    // Returns true to consume the back press while the update must not be interrupted
    fun onBackPressed(): Boolean {
        // Back is blocked while the Krill delay is pending or while the controller reports
        // CONNECTING.
        if (isRunnableSet || FirmwareUpdateController.getInstance()!!.updateStatus == FirmwareUpdateStatus.CONNECTING) {
            return true
        } else if (DeviceSettingsController.getInstance().currBleDevice != null
            && DeviceSettingsController.getInstance().isConnected
            && updatingWithWifi
        ) {
            // A Wi-Fi update with a live BLE connection is torn down by clearing the flag,
            // dropping listeners, resetting controller data and disconnecting. The method still
            // returns false, so the back press proceeds.
            updatingWithWifi = false
            DeviceSettingsController.getInstance().unregisterListeners()
            FirmwareUpdateController.getInstance()!!.resetData()
            DeviceSettingsController.getInstance().currBleDevice.disconnect()
        } else if (FirmwareUpdateController.getInstance()!!.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
            if (currBleDevice != null) {
                // In soft AP mode the device is told to leave AP mode, using the temporary key.
                currBleDevice!!.turnOffAPMode(EngageApplication.getTempKey())
            }
        } else if (FirmwareUpdateController.getInstance()!!.updateMode === FirmwareUpdateMode.MODE_BLE) {
            if (currBleDevice != null) {
                // In BLE mode the ongoing data transfer on the device is stopped.
                currBleDevice!!.stopDataTransfer()
            }
        }
        return false
    }

    /**
     * Registered in onResume and unregistered in onPause and onDisconnected. onResume also calls
     * its onDisconnected directly to replay a disconnect that was missed while paused.
     */
    val deviceConfigListener: DeviceSettingsController.DeviceConfigListener =
        object : DeviceSettingsController.DeviceConfigListener {
            override fun onConnected() {
                _showSnackMessage.postValue(
                    Pair(EngageApplication.instance.applicationContext.getString(R.string.ui_device_connected), Snackbar.LENGTH_SHORT)
                )
                _updateButtonUI.postValue(true)
            }

            // Resets controller data and unregisters listeners, including this one. For a Krill
            // reader on "usb" whose current version passes isBaseLineFirmware, it also blanks the
            // status and hides the send-link button.
            override fun onDisconnected() {
                _showDisconnectMessage.postValue(true)
                FirmwareUpdateController.getInstance()!!.resetData()
                DeviceSettingsController.getInstance().unregisterListeners()
                _updateButtonUI.postValue(false)
                if (DeviceSettingsController.getInstance().getCurrWebDevice()
                        .getDeviceType() === DeviceType.KRILL_READER &&
                    DeviceSettingsController.getInstance().getCurrWebDevice().getCommunicationMode() == "usb" && VersionUtility.isBaseLineFirmware(
                        currFirmwareVersion
                    )
                ) {
                    _statusMessageSetText.postValue("")
                    _sendLinkButtonUI.postValue(false)
                }
            }

            // Shows the same disconnect UI as onDisconnected, but leaves the controller data and
            // listener registration untouched.
            override fun onDeviceConfigError(e: Exception?) {
                _showDisconnectMessage.postValue(true)
                _updateButtonUI.postValue(false)
                if (DeviceSettingsController.getInstance().getCurrWebDevice()
                        .getDeviceType() === DeviceType.KRILL_READER &&
                    DeviceSettingsController.getInstance().getCurrWebDevice().getCommunicationMode() == "usb" && VersionUtility.isBaseLineFirmware(
                        currFirmwareVersion
                    )
                ) {
                    _statusMessageSetText.postValue("")
                    _sendLinkButtonUI.postValue(false)
                }
            }

            // This callback and the two after it do nothing on this screen.
            override fun onCalibrateDPS() {}

            override fun onDeviceSave(saved: Boolean) {}

            override fun onRunDiagnostics() {}
        }

    /**
     * Outside commissioning, this snapshots the current web and BLE devices and asks the screen to
     * register its handler.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (updatingFirmwareDuringCommissioning) return
        currWebDevice = DeviceSettingsController.getInstance().getCurrWebDevice()
        currBleDevice = DeviceSettingsController.getInstance().getCurrBleDevice()
        _registerFragmentHandler.postValue(true)
    }

    /**
     * The version stays empty during commissioning or in soft AP mode. Otherwise the first
     * available source wins: a gateway's gatewayConfig, then the BLE config's fwVerPrmtrs, then
     * the web device. A gateway without gatewayConfig falls through to the later sources.
     */
    fun onCreateView() {
        currFirmwareVersion = ""
        if (updatingFirmwareDuringCommissioning) {
            return
        }
        if (FirmwareUpdateController.getInstance()!!.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
            return
        }
        if (currBleDevice is GatewayDevice) {
            if (currBleDevice?.gatewayConfig != null) {
                currFirmwareVersion = currBleDevice?.gatewayConfig!!.mainFirmware
                return
            }
        }
        if (currBleDevice?.config != null) {
            if (currBleDevice?.config?.fwVerPrmtrs != null) {
                currFirmwareVersion = currBleDevice!!.config.fwVerPrmtrs.mainFirmware
                return
            }
        }
        if (currWebDevice != null) {
            currFirmwareVersion = currWebDevice!!.currentFirmwareVersion
        }
    }

    /**
     * The pending Krill runnable and the subscriptions are cancelled first. Outside commissioning,
     * soft AP mode returns early, after posting setActionBar, leaving the controller's callback
     * and data in place. Every other path cancels the callback and resets the data.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        isAdded = false
        AlLog.d("In onDestroy: Resetting data")
        krillDelayHandler?.removeCallbacks(krillDelayUiRunnable)
        compositeDisposable.clear()
        val firmwareUpdateInstance = FirmwareUpdateController.getInstance()
        if (!updatingFirmwareDuringCommissioning) {
            _setActionBar.postValue(true)
            if (firmwareUpdateInstance!!.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
                return
            }
            DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
            firmwareUpdateInstance.cancelCallback()
            firmwareUpdateInstance.resetData()
        } else {
            firmwareUpdateInstance!!.cancelCallback()
            firmwareUpdateInstance.resetData()
        }
    }

    /**
     * Records the connection state before dropping listeners, so onResume can detect a disconnect
     * that happens in between.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        isAdded = false
        connectedAtPause = DeviceSettingsController.getInstance().isConnected
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        isAdded = true
        DeviceSettingsController.getInstance()
            .registerListeners(deviceConfigListener, EngageApplication.instance.applicationContext)
        // A device that was connected at pause and is no longer connected gets the disconnect
        // handling it missed.
        if (!DeviceSettingsController.getInstance().isConnected && connectedAtPause) {
            deviceConfigListener.onDisconnected()
        }

        // A stored AP error is shown as a failure without disconnecting, then cleared so it is
        // reported only once.
        if (FirmwareUpdateController.getInstance()!!.apError != null) {
            handleFirmwareUpdateFailure(FirmwareUpdateController.getInstance()!!.apError?.message, false)
            FirmwareUpdateController.getInstance()!!.apError = null
        }
    }

    /**
     * Progress is shown on subscribe. On success, progress is dismissed and the profile's user
     * name is shown, or an empty string if there is no profile. The error path uses setValue,
     * which LiveData accepts only on the main thread, unlike the postValue calls here.
     */
    fun onSendLinkClicked() {
        compositeDisposable.add(
            desktopAppInviteServiceRepository.sendDesktopAppInvite()
                .doOnSubscribe { _setProgress.postValue(Unit) }
                .subscribe({
                    _dismissProgress.postValue(Unit)
                    _showMessage.postValue(engageApplication.getProfile()?.userName.orEmpty())
                }, { _failure.setValue(it) })
        )
    }

    /**
     * Handles server (Wi-Fi) update reports. Every branch except "update" clears updatingWithWifi.
     */
    fun onUpdateFirmwareFromServerIsAdded(data: FirmwareUpdateControllerModel?) {
        when {
            // data must not be null. Statuses match case-insensitively, and an unrecognised
            // status changes nothing.
            data!!.status.equals("initiate", ignoreCase = true) -> {
                updatingWithWifi = false
                _statusMessageSetText.postValue(EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_initiate))
                // For Krill devices the button is disabled, the version is hidden and a
                // Krill-specific message replaces the generic one. Success is then reported after
                // a 5000 ms delay, and back is blocked in the meantime.
                if (data.device is KrillDevice) {
                    _updateButtonUI.postValue(false)
                    _currentVersionInvisibility.postValue(true)
                    _statusMessageSetText.postValue(
                        EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_initiate_mt20w)
                    )
                    isRunnableSet = true
                    // Handler() binds to the calling thread's Looper, so this must run on a thread
                    // that has one.
                    krillDelayHandler = Handler().also { it.postDelayed(krillDelayUiRunnable, 5000) }
                }
            }

            data.status.equals("update", ignoreCase = true) -> {
                // Progress is reported against a fixed maximum of 100.
                _showUpdateUI.postValue(
                    FirmwareUpdateUi(
                        EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_download),
                        data.progress,
                        100
                    )
                )
                // Marks the Wi-Fi transfer as running, so that onBackPressed tears down the
                // connection.
                updatingWithWifi = true
            }

            data.status.equals("success", ignoreCase = true) -> {
                updatingWithWifi = false
                // Passing null means no extra success message.
                successUpdateFromServer(null)
                trackMandatoryFirmwareUpdateAnalytics(true)
            }

            data.status.equals("failure", ignoreCase = true) -> {
                updatingWithWifi = false
                // The error code is mapped through getWifiErrorMessage. data.message must not be
                // null here.
                handleFirmwareUpdateFailure(getWifiErrorMessage(data.errorCode, data.message!!), false)
                AlLog.trackEvent(AlEventType.FAILURE, FIRMWARE, "Update Firmware (210)")
            }

            data.status.equals("disconnected", ignoreCase = true) -> {
                updatingWithWifi = false
                // The raw message is shown first, then DeviceSettingsController is told that the
                // device disconnected.
                handleFirmwareUpdateFailure(data.message, false)
                DeviceSettingsController.getInstance().onDisconnected(data.device, null)
                AlLog.trackEvent(AlEventType.FAILURE, FIRMWARE, "Update Firmware (210)")
            }
        }
    }

    /**
     * Handles soft AP update reports. A null data or status matches none of the branches, so
     * nothing happens.
     */
    fun onUpdateFirmwareInAPModeIsAdded(data: FirmwareUpdateControllerModel?) {
        if (data?.status.equals("update", ignoreCase = true)) {
            // During commissioning a wait instruction replaces the usual BLE download text.
            _showUpdateUI.postValue(
                FirmwareUpdateUi(
                    EngageApplication.instance.applicationContext.getString(
                        if (updatingFirmwareDuringCommissioning) R.string.ui_firmwrareTransferSoftApWaitInstruction else R.string.ui_firmware_download_ble
                    ), data!!.progress, 100
                )
            )
        } else if (data?.status.equals("success", ignoreCase = true)) {
            // On success, the BLE link is dropped, the update is marked successful, the mode is
            // cleared and Wi-Fi is reset. The wizard then advances with no bundle during
            // commissioning; otherwise success is shown with no message.
            DeviceSettingsController.getInstance().disconnect()
            FirmwareUpdateController.getInstance()!!.setFirmwareUpdateSuccessful(true)
            // the soft AP update is over: its mode no longer keeps the update's state past this screen
            FirmwareUpdateController.getInstance()!!.updateMode = FirmwareUpdateMode.NONE
            resetWifi()
            trackMandatoryFirmwareUpdateAnalytics(true)
            if (updatingFirmwareDuringCommissioning) {
                wizardRefreshHandler!!.onWorkDoneGoNext(null)
            } else {
                FirmwareUpdateController.getInstance()!!.updateMode = FirmwareUpdateMode.NONE
                _showSuccessUI.postValue(null)
            }
            AlLog.trackEvent(AlEventType.SUCCESS, FIRMWARE, "Update Firmware (AP Mode)")
        } else if (data?.status.equals("failure", ignoreCase = true)) {
            // The mode is cleared only outside commissioning. Passing the commissioning flag as
            // disconnectDevice makes the failure handler cancel the callback and disconnect during
            // commissioning.
            if (!updatingFirmwareDuringCommissioning) FirmwareUpdateController.getInstance()!!
                .updateMode = FirmwareUpdateMode.NONE
            resetWifi()
            handleFirmwareUpdateFailure(data?.message, updatingFirmwareDuringCommissioning)
            AlLog.trackEvent(AlEventType.FAILURE, FIRMWARE, "Update Firmware (AP Mode)")
        } else if (data?.status.equals("disconnected", ignoreCase = true)) {
            // A disconnect report still disconnects explicitly before the same cleanup as a
            // failure.
            DeviceSettingsController.getInstance().disconnect()
            if (!updatingFirmwareDuringCommissioning) FirmwareUpdateController.getInstance()!!
                .updateMode = FirmwareUpdateMode.NONE
            resetWifi()
            handleFirmwareUpdateFailure(data?.message, updatingFirmwareDuringCommissioning)
            AlLog.trackEvent(AlEventType.FAILURE, FIRMWARE, "Update Firmware (AP Mode)")
        } else if (data?.status.equals("cancel", ignoreCase = true)) {
            // A cancel only resets Wi-Fi, with no failure UI and no analytics.
            resetWifi()
        }
    }

    /**
     * Shows the reset-Wi-Fi Snackbar and asks the controller to reset Wi-Fi with a null argument.
     */
    private fun resetWifi() {
        _showSnackBarResetWifi.postValue(true)
        FirmwareUpdateController.getInstance()!!.resetWifi(null)
    }

    /**
     * Runs 5000 ms after a Krill "initiate": it clears the back-press block and reports success
     * with the Krill download message.
     */
    private val krillDelayUiRunnable = Runnable {
        isRunnableSet = false
        successUpdateFromServer(EngageApplication.instance.applicationContext.getString(R.string.ui_initiateKrillFirmwareDownload))
    }

    /**
     * Clears the Wi-Fi flag, then posts the retry view for the current web device before starting
     * the update again.
     */
    internal fun retryFirmwareUpdate() {
        updatingWithWifi = false
        _setRetryFWView.postValue(currWebDevice)
        _initiateFWUpdate.postValue(true)
    }

    /**
     * Applies the version picked from the dialog and clears the controller's stored filename.
     */
    fun setValFromAdapter(displayName: String?, firmwareLinkUrl: String) {
        FirmwareUpdateController.getInstance()!!.firmwareVersion = displayName
        FirmwareUpdateController.getInstance()!!.setFirmwareLink(firmwareLinkUrl)
        FirmwareUpdateController.getInstance()!!.clearFilenameOnLongClick()
        AlLog.i("Firmware version selected: %s %s", displayName, firmwareLinkUrl)
    }

    /**
     * Only SSLPeerUnverifiedException is surfaced. Every other exception is ignored here.
     */
    internal fun showSSLExceptionIfApplicable(exception: Exception) {
        val error = exception as? SSLPeerUnverifiedException
        if (error != null) {
            _showError.postValue(error)
        }
    }

    /**
     * Marks the update successful and disconnects the device. message may be null.
     */
    fun successUpdateFromServer(message: String?) {
        _showSuccessUI.postValue(message)
        FirmwareUpdateController.getInstance()!!.setFirmwareUpdateSuccessful(true)
        DeviceSettingsController.getInstance().disconnect()
        _refreshToken.postValue(false)
        AlLog.trackEvent(AlEventType.SUCCESS, FIRMWARE, "Update Firmware (210)")
    }

    /**
     * Writes to the commission analytics only during commissioning. Otherwise the call does
     * nothing.
     */
    fun trackMandatoryFirmwareUpdateAnalytics(mandatoryFirmwareUpdateStatus: Boolean) {
        if (updatingFirmwareDuringCommissioning)
            CommissionController.getInstance()
                .getCommissionAnalytics()
                .mandatoryFwUpdate = mandatoryFirmwareUpdateStatus
    }

    /**
     * A Krill device on "usb" gets the no-Wi-Fi dialog. Every other device starts the update
     * directly.
     */
    fun updateButtonClick() {
        if (currBleDevice is KrillDevice &&
            currWebDevice?.getCommunicationMode() == "usb"
        )
            _noWifiDialog.postValue(true)
        else
            _initiateFWUpdate.postValue(true)
    }

    /**
     * Same device check as updateButtonClick, but the fallback is the firmware selection flow of
     * longClickFirmwareDialog.
     */
    fun updateButtonLockClick() {
        if (currBleDevice is KrillDevice &&
            currWebDevice?.getCommunicationMode() == "usb"
        )
            _noWifiDialog.postValue(true)
        else
            longClickFirmwareDialog()
    }

    companion object {
        /**
         * The category name used for every firmware analytics event logged here.
         */
        private const val FIRMWARE = "Firmware"
    }
}
