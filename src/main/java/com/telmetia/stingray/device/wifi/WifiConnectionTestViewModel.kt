/*
 * Runs a timed Wi-Fi test on the current BLE device and turns the device's callbacks into LiveData
 * for the screen. onViewCreated must run first: it registers with DeviceSettingsController, caches
 * the current device and subscribes to audit callbacks, and to test-Wi-Fi callbacks only for a
 * KrillDevice. wifiTestButtonClick starts either testWifi or updateDatabaseFromServer along with a
 * three-minute countdown. Device callbacks are wrapped in WifiDataModel and posted, and the public
 * overloads that take a WifiDataModel map the status to result text, an error dialog or a
 * disconnect event. The timer and WifiController's testing flag are shared state, cleared by
 * either the timeout or a success or failure result.
 */
package com.telmetia.stingray.device.wifi

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlEventType
import com.telmetia.stingray.R
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.user.utility.AlAccountSettings
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent

/**
 * Implements the listener interfaces so it can receive device callbacks, but only onDisconnected,
 * onUpdateDatabaseFromServer and onTestWifi do anything.
 */
class WifiConnectionTestViewModel(app: Application):
    AndroidViewModel(app),
    KoinComponent,
    DefaultLifecycleObserver,
    AlBleDevice.BleDBAuditsListener,
    AlBleDevice.BleTestWifiListener,
    DeviceSettingsController.DeviceConfigListener {

    /**
     * Each private mutable holder is exposed below as read-only LiveData, so only this class can
     * post values.
     */
    private val _successFailureText = MutableLiveData<String>()
    private val _successFailureMessage = MutableLiveData<String>()
    private val _wifiTestButton = MutableLiveData<Boolean>()
    private val _showSnackBar = MutableLiveData<Pair<Int, String>>()
    private val _onDisconnected = MutableLiveData<Boolean>()
    private val _onLockDisconnectedDuringWifiTest = MutableLiveData<Boolean>()
    private val _onDialogError = MutableLiveData<Pair<String, String>>()
    /**
     * Raw device callbacks are staged here as WifiDataModel instead of being handled directly, so
     * the observer receives them through LiveData.
     */
    private val _onUpdateDatabaseFromServerIsAdded = MutableLiveData<WifiDataModel>()
    private val _onTestWifiIsAdded = MutableLiveData<WifiDataModel>()

    /**
     * Stays null until onViewCreated runs. If it is null, a button click starts no device
     * operation, but the testing flag and countdown still start.
     */
    private var currentAlBleDevice: AlBleDevice? = null
    /**
     * Holds at most one running countdown, which is replaced on each button click.
     */
    private var timer: CountDownTimer? = null

    val successFailureText: LiveData<String> = _successFailureText
    val successFailureMessage: LiveData<String> = _successFailureMessage
    val wifiTestButton: LiveData<Boolean> = _wifiTestButton
    val showSnackBar: LiveData<Pair<Int, String>> = _showSnackBar
    val onDisconnected: LiveData<Boolean> = _onDisconnected
    val onLockDisconnectedDuringWifiTest: LiveData<Boolean> = _onLockDisconnectedDuringWifiTest
    val onDialogError: LiveData<Pair<String, String>> = _onDialogError
    val onUpdateDatabaseFromServerIsAdded: LiveData<WifiDataModel> =
        _onUpdateDatabaseFromServerIsAdded
    val onTestWifiIsAdded: LiveData<WifiDataModel> = _onTestWifiIsAdded

    /**
     * Listener registration uses the application context, not an Activity context. The Krill check
     * runs on the device that was just cached, so this order matters.
     */
    fun onViewCreated() {
        DeviceSettingsController.getInstance().registerListeners(this, getApplication<Application>().applicationContext)
        currentAlBleDevice = DeviceSettingsController.getInstance().getCurrBleDevice()
        AlBleDevice.setOnBleDBAuditsListener(this, getApplication<Application>().applicationContext)
        if (currentAlBleDevice is KrillDevice) {
            AlBleDevice.setTestWifiListener(this, getApplication<Application>().applicationContext)
        }
    }

    /**
     * KrillDevice runs the dedicated Wi-Fi test. Any other device runs a database update from the
     * server, and its result arrives through onUpdateDatabaseFromServer.
     */
    fun wifiTestButtonClick() {
        WifiController.getInstance().setIsTestingWifiConnection(true)
        val device: AlBleDevice? = currentAlBleDevice
        if (device is KrillDevice) {
            device.testWifi()
        } else {
            device?.updateDatabaseFromServer();
        }

        _successFailureText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_approxTimeRemaining))
        // Cancels any earlier countdown before replacing it, so an old onFinish cannot post a
        // timeout over a newer run.
        cancelTimer()
        // 180000 ms total with a 1000 ms tick. If no result arrives first, onFinish reports a
        // timeout and re-enables the button.
        timer = object : CountDownTimer(180000, 1000) { // 3 minutes
            override fun onFinish() {
                _successFailureText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_failureText))
                _successFailureMessage.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_wifiTestTimedOut0))
                WifiController.getInstance().setIsTestingWifiConnection(false)
                _wifiTestButton.postValue(true)
            }

            // Splits the remaining time into minutes and leftover seconds. For example, 125000 ms
            // gives 2 minutes (2 minus 0 hours times 60) and 5 seconds (125 minus 120). The hour
            // term is always 0 here because the total is under an hour.
            override fun onTick(millisUntilFinished: Long) {
                _successFailureMessage.postValue(
                    getApplication<Application>().applicationContext.getString(
                        R.string.ui_timeRemaining,
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                        )),
                        (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        ))
                    )
                )
            }
        }.start()
    }

    /**
     * Re-enables the button, clears the testing flag and stops the countdown so the timeout cannot
     * later overwrite this result. The message is shown only on failure; on success a fixed string
     * is used.
     */
    fun updateViewsOnSuccessOrFailure(isSuccess: Boolean, message: String) {
        _wifiTestButton.postValue(true)
        WifiController.getInstance().setIsTestingWifiConnection(false)
        cancelTimer()
        if (isSuccess) {
            _successFailureText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_successText))
            _successFailureMessage.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_wifiConnectionSuccess))
        } else {
            _successFailureText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_failureText))
            _successFailureMessage.postValue(message)
        }
    }

    internal fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Only codes 10 and 11 are replaced, and only when the account is not non-engage managed. For
     * example, code 10 with isNonEngageManaged false gives error_code_10_engage, while code 12
     * returns the device message unchanged.
     */
    fun updateWifiErrorMessage(errorCode: Int, message: String): String {
        var errorMessage = message
        if (errorCode == 10 && !AlAccountSettings.isNonEngageManaged()) {
            errorMessage = getApplication<Application>().applicationContext.getString(R.string.error_code_10_engage)
        } else if (errorCode == 11 && !AlAccountSettings.isNonEngageManaged()) {
            errorMessage = getApplication<Application>().applicationContext.getString(R.string.error_code_11_engage)
        }
        return errorMessage
    }

    /**
     * Posts a snackbar paired with -1. Both branches below unregister the listeners and post true,
     * so the result is the same whatever the account setting.
     */
    override fun onDisconnected() {
        _showSnackBar.postValue(
            Pair(
                -1,
                getApplication<Application>().applicationContext.getString(R.string.ui_lockDisconnected)
            )
        )
            if (AlAccountSettings.isNonEngageManaged()) {
                DeviceSettingsController.getInstance().unregisterListeners()
                _onDisconnected.postValue(true)
            } else if (!AlAccountSettings.isNonEngageManaged()) {
                DeviceSettingsController.getInstance().unregisterListeners()
                _onDisconnected.postValue(true)
            }
    }

    /**
     * Audit and database-file callbacks are ignored.
     */
    override fun onReadAudits(device: AlBleDevice, list: ArrayList<String>?, except: BleException) {
    }

    override fun onWriteDatabaseFile(device: AlBleDevice, except: BleException?) {
    }

    /**
     * Uses postValue, so this works off the main thread. If several posts happen before the main
     * thread runs, observers may see only the last one.
     */
    override fun onUpdateDatabaseFromServer(
        device: AlBleDevice,
        errorCode: Int,
        status: String,
        message: String,
        percentComplete: Int
    ) {
        _onUpdateDatabaseFromServerIsAdded.postValue(WifiDataModel(device, errorCode, status, message, percentComplete))
    }

    /**
     * Status matching ignores case. Any status other than success, failure or disconnected is
     * ignored, and the countdown keeps running. Each matched branch records an analytics event.
     */
    fun onUpdateDatabaseFromServer(wifiDataModel: WifiDataModel) {
        if (wifiDataModel.status.equals("success", ignoreCase = true)) {
            updateViewsOnSuccessOrFailure(true, wifiDataModel.message)
            AlLog.trackEvent(
                AlEventType.SUCCESS,
                getApplication<Application>().applicationContext.getString(R.string.update_door_file),
                getApplication<Application>().applicationContext.getString(
                    R.string.update_door_file_210
                )
            )
        } else if (wifiDataModel.status.equals("failure", ignoreCase = true)) {
            updateViewsOnSuccessOrFailure(false, updateWifiErrorMessage(wifiDataModel.errorCode, wifiDataModel.message))
            AlLog.trackEvent(
                AlEventType.FAILURE,
                getApplication<Application>().applicationContext.getString(R.string.update_door_file),
                getApplication<Application>().applicationContext.getString(
                    R.string.update_door_file_210
                )
            )
            // Logs the same mapped message that is shown to the user.
            AlLog.e(updateWifiErrorMessage(wifiDataModel.errorCode, wifiDataModel.message))
        } else if (wifiDataModel.status.equals("disconnected", ignoreCase = true)) {
            AlLog.trackEvent(
                AlEventType.FAILURE,
                getApplication<Application>().applicationContext.getString(R.string.update_door_file),
                getApplication<Application>().applicationContext.getString(
                    R.string.update_door_file_210
                )
            )
            AlLog.w("status disconnected")
            // Stops the countdown so no timeout text appears behind the error dialog.
            cancelTimer()
            _onDialogError.postValue(Pair(getApplication<Application>().applicationContext.getString(R.string.generic_error),
                getApplication<Application>().applicationContext.getString(R.string.ui_bleErrorUpdateFromServer)
            ))
            _onLockDisconnectedDuringWifiTest.postValue(true)
        }
    }

    /**
     * Logs the device message before staging it for the observer.
     */
    override fun onTestWifi(
        device: AlBleDevice,
        errorCode: Int,
        status: String,
        message: String,
        percentComplete: Int
    ) {
        AlLog.d("onTestWifi: Message = %s", message)
        _onTestWifiIsAdded.postValue(WifiDataModel(device, errorCode, status, message, percentComplete))
    }

    /**
     * Same status mapping as onUpdateDatabaseFromServer(WifiDataModel), but with no analytics
     * events and its own dialog text.
     */
    fun onTestWifi(wifiDataModel: WifiDataModel) {
        if (wifiDataModel.status.equals("success", ignoreCase = true)) {
            updateViewsOnSuccessOrFailure(true, wifiDataModel.message)
        } else if (wifiDataModel.status.equals("failure", ignoreCase = true)) {
            updateViewsOnSuccessOrFailure(false, updateWifiErrorMessage(wifiDataModel.errorCode, wifiDataModel.message))
            AlLog.e(updateWifiErrorMessage(wifiDataModel.errorCode, wifiDataModel.message))
        } else if (wifiDataModel.status.equals("disconnected", ignoreCase = true)) {
            AlLog.w("status disconnected")
            cancelTimer()
            _onDialogError.postValue(Pair(getApplication<Application>().applicationContext.getString(R.string.generic_error),
                getApplication<Application>().applicationContext.getString(R.string.ui_bleErrorTestWifi)
            ))
            _onLockDisconnectedDuringWifiTest.postValue(true)
        }
    }

    /**
     * The remaining device-config callbacks are ignored.
     */
    override fun onCalibrateDPS() {
    }

    override fun onDeviceConfigError(e: Exception) {
    }

    override fun onDeviceSave(samSave: Boolean) {
    }

    override fun onRunDiagnostics() {
    }

    override fun onConnected() {
    }
}
