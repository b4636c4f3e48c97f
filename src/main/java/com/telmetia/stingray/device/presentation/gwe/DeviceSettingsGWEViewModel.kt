/*
 * Runs the settings screen for a gateway device and its debug-log flow, in which the phone joins
 * an access point that the device opens. initiateDebugLog checks the Bluetooth link and makes sure
 * Wi-Fi is on. prepareForDebugLogs then takes a Wi-Fi lock, works out the AP name and password,
 * listens on the device's AP connection subject and asks the device to start AP mode. When the
 * device reports "initiate", connectToLock joins that network and reports the result through the
 * base class's subjects. isDebugLogsShown, isShowTimeoutUI and wifiEnabledThroughApp are shared
 * flags that tie these steps across asynchronous callbacks and lifecycle events.
 */
package com.telmetia.stingray.device.presentation.gwe

import com.telmetia.orcalib.lookup.data.LookupModel
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SystemUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.wifimanager.generic.TelmetiaWifiManager
import com.telmetia.wifimanager.generic.WifiManagerProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ViewModel for GWe device settings
 */
class DeviceSettingsGWEViewModel(deviceSettingsRepository: DeviceSettingsRepository?, resourceProvider: ResourceProvider?) :
    DeviceSettingsBaseViewModel(deviceSettingsRepository, resourceProvider) {
    /**
     * Assigned only in initiateDebugLog, yet enableWifi and connectToLock dereference it with !!,
     * so initiateDebugLog must run before either of them.
     */
    private var alWifiManager: TelmetiaWifiManager? = null
    /**
     * Set by isLifeCycleResumed(false); onResume then runs prepareForDebugLogs once and clears it.
     */
    private var wifiEnabledThroughApp = false

    private fun connectToLock(gatewaySsid: String, gatewayPass: String?) {
        // Does nothing unless a password is given and Wi-Fi is enabled; connectToSecure then joins
        // the gateway network.
        if (gatewayPass != null && alWifiManager!!.isWifiEnabled(
                EngageApplication.instance.applicationContext
            )
        ) {
            // Read before connectToSecure switches networks, so it names the network the phone was
            // on; it is later passed to the debug logs dialog together with isDebugLogsShown.
            val phoneSsidWhileWePreparedForConnectingToGW =
                alWifiManager!!.currentWifiSSID(EngageApplication.instance.applicationContext)
            AlLog.i(
                "set reconnectWifiSSID: %s",
                phoneSsidWhileWePreparedForConnectingToGW
            )
            // Timeout for joining the gateway access point
            alWifiManager!!.connectToSecure(
                EngageApplication.instance.applicationContext,
                gatewaySsid,
                gatewayPass,
                120L
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableCompletableObserver() {
                    // Runs when the subscription starts, showing the processing message until
                    // onComplete or onError dismisses it.
                    override fun onStart() {
                        geProgressLoaderSubject().onNext(
                            EngageApplication.instance.applicationContext.getString(
                                R.string.processing_request
                            )
                        )
                    }

                    override fun onComplete() {
                        AlLog.d("Successfully connected to Network %s", gatewaySsid)
                        dismissProgressSubject.onNext(true)
                        // If the Bluetooth link dropped while joining, a disconnection is reported
                        // instead of opening the dialog.
                        if (!isDeviceConnected) {
                            onDisconnectedSubject.onNext(true)
                        } else {
                            // Clearing isShowTimeoutUI stops the 60-second coroutine armed in
                            // initiateDebugLog from turning off AP mode and emitting a timeout.
                            if (isDebugLogsShown) {
                                isShowTimeoutUI = false
                            }
                            displayDebugLogsDialogSubject.onNext(
                                Pair(
                                    phoneSsidWhileWePreparedForConnectingToGW,
                                    isDebugLogsShown
                                )
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressSubject.onNext(true)
                        AlLog.e(e, "Failed to connect to Network %s", gatewaySsid)
                        // Clearing the flag keeps onResume from restarting the flow after a failed
                        // join.
                        isDebugLogsShown = false
                        if (!isDeviceConnected) {
                            onDisconnectedSubject.onNext(true)
                        } else {
                            // With the device still connected, a failed join turns AP mode off on
                            // the device.
                            DeviceSettingsController.instance.currBleDevice
                                .turnOffApModeGeneric(EngageApplication.Companion.getTempKey())
                        }
                    }
                })
        }
    }

    /**
     * True only when the controller reports a connection and Bluetooth is enabled; it is read
     * again at each use, not cached.
     */
    private val isDeviceConnected: Boolean
        get() = DeviceSettingsController.instance.isConnected && BluetoothUtility.isBluetoothEnabled()

    override fun enableWifi() {
        // Shows the turning-on message before the asynchronous enable request is made.
        turningWifiOnMessageSubject.onNext(true)
        alWifiManager!!.enableWifi(EngageApplication.instance.applicationContext)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // On success, signals through lifeCycleResumedSubject rather than calling
                    // prepareForDebugLogs directly.
                    lifeCycleResumedSubject.onNext(true)
                }

                override fun onError(e: Throwable) {
                    // Clearing isDebugLogsShown stops onResume from resuming the debug-log flow
                    // after the enable failed.
                    isDebugLogsShown = false
                    wifiErrorSubject.onNext(e)
                }
            })
    }

    override fun initiateDebugLog() {
        if (isDeviceConnected) {
            // Below Android Q, shows progress with the device name and arms a timeout: if
            // isShowTimeoutUI is still true 60000 ms later, AP mode is turned off and a timeout is
            // emitted.
            if (SystemUtility.isCurrentSDKVersionLowerThan(Build.VERSION_CODES.Q)) {
                preAndroidQProgressSubject.onNext(DeviceSettingsController.instance.currBleDevice.name)
                isShowTimeoutUI = true
                GlobalScope.launch {
                    delay(60000L)
                    if (isShowTimeoutUI) {
                        DeviceSettingsController.instance.currBleDevice
                            .turnOffApModeGeneric(EngageApplication.Companion.getTempKey())
                        timeOutForConnectionSubject.onNext(true)
                    }
                }
            }
            isDebugLogsShown = true
            alWifiManager = WifiManagerProvider.wifiManager()
            // Wi-Fi already on leads straight to prepareForDebugLogs; on Q and above the UI is
            // asked through enableWifiSubject; older versions enable Wi-Fi here.
            if (alWifiManager!!.isWifiEnabled(EngageApplication.instance.applicationContext)) {
                prepareForDebugLogs()
            } else if (SystemUtility.isCurrentSDKVersionGreaterThanOrEquals(Build.VERSION_CODES.Q)) {
                enableWifiSubject.onNext(true)
            } else {
                enableWifi()
            }
        } else {
            onDisconnectedSubject.onNext(true)
        }
    }

    /**
     * True starts the AP flow at once; false only sets the flag, so the next onResume starts it.
     */
    fun isLifeCycleResumed(isResumed: Boolean) {
        if (isResumed) {
            prepareForDebugLogs()
        } else {
            wifiEnabledThroughApp = true
        }
    }

    override fun loadLookups(
        webDevice: AlWebDevice?,
        bleDevice: AlBleDevice?
    ): Completable {
        // Only the IPSec profile lookup is loaded; the list is stored in ipSecProfileValues and
        // the Completable then completes, while an error from the repository passes through.
        return deviceSettingsRepository
            .getIPSecProfile()
            .doOnSuccess { strings: List<LookupModel> ->
                ipSecProfileValues = strings
            }
            .flatMapCompletable { values: List<LookupModel> -> Completable.complete() }
    }

    override fun onDisconnected(webDevice: AlWebDevice?) {
        onDisconnectedSubject.onNext(true)
    }

    override fun onResume() {
        // Both flags are required, and the flag is cleared afterwards, so one Wi-Fi enable leads
        // to at most one prepare from onResume.
        if (isDebugLogsShown && wifiEnabledThroughApp) {
            prepareForDebugLogs()
            wifiEnabledThroughApp = false
        }
    }

    fun prepareForDebugLogs() {
        val currDevice = DeviceSettingsController.instance.currBleDevice
        releaseWifiLock()
        wifiLock = (EngageApplication.instance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(
            WifiManager.WIFI_MODE_FULL_HIGH_PERF,
            "wifilock"
        )
        // Acquires the new lock only if it is not already held.
        if (!wifiLock.isHeld) {
            wifiLock.acquire()
            AlLog.d("WifiLock acquired.")
        }
        val apConfig = PreferenceUtility.getAPConfig(EngageApplication.instance.applicationContext)
        // Without a stored AP config, the SSID defaults to the device name and the password to a
        // random value.
        var ssid = currDevice.name
        var password = UUID.randomUUID().toString()
        if (apConfig != null && apConfig.ssid != null && apConfig.ssid!!.isNotEmpty()) {
            ssid = apConfig.ssid!!
        }
        // A stored password replaces the default only when it is non-empty.
        if (apConfig != null && !apConfig.password.isNullOrEmpty()) {
            password = apConfig.password!!
        }
        // Pad the password to at least 8 characters with ascending digits
        if (password.length < 8) {
            // The range is computed once from the starting length; for example "abc12" (length 5)
            // gets 1, 2, 3 appended, giving "abc12123". A random UUID is 36 characters long, so
            // only a short stored password is ever padded.
            for (i in 1..8 - password.length) {
                password = "$password$i"
            }
        }
        // A fresh subject is made on each call and attached to the device before
        // turnOnAPModeGeneric, so the subscriber below is in place before AP mode is requested.
        val apConnectionSubject = PublishSubject.create<String>()
        currDevice.apConnectionSubject = apConnectionSubject
        // Fixed copies of the final values are captured by the lambdas and passed to
        // turnOnAPModeGeneric.
        val finalSsid = ssid
        val finalPassword = password
        compositeDisposable.add(
            apConnectionSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { apInfo: String ->
                            AlLog.d("AP MODE: $apInfo")
                            // Only the "initiate" message leads to a join; any other message is
                            // just logged. Below Q the join waits 3000 ms, otherwise it starts at
                            // once.
                            if (apInfo == "initiate") {
                                val timeToWaitBeforeConnectingToLockAp =
                                    (if (SystemUtility.isCurrentSDKVersionLowerThan(Build.VERSION_CODES.Q)) 3000 else 0)
                                        .toLong()
                                GlobalScope.launch {
                                    delay(timeToWaitBeforeConnectingToLockAp)
                                    connectToLock(finalSsid, finalPassword)
                                }
                            }
                        },
                    { e: Throwable ->
                            AlLog.d("AP MODE: " + e.localizedMessage)
                            // On error the progress is dismissed, the flow flag is cleared and the
                            // subject is completed, which ends this subscription.
                            dismissProgressSubject.onNext(true)
                            isDebugLogsShown = false
                            apConnectionSubject.onComplete()
                        })
        )
        // Called after the subscription is registered in compositeDisposable, with the same SSID
        // and password that connectToLock will use.
        currDevice.turnOnAPModeGeneric(
            finalSsid,
            finalPassword,
            EngageApplication.Companion.getTempKey()
        )
    }

    override fun saveSettings(
        bleDevice: AlBleDevice?,
        webDevice: AlWebDevice?
    ): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        // A failed validation returns an empty Maybe without calling the repository or touching
        // the progress state.
        return if (validate(webDevice)) {
            deviceSettingsRepository.updateConnectedDeviceSettingsDeviceWithoutDb(bleDevice, webDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressSubject.onNext(true) }
                .doOnSuccess { alWebDeviceAlBleDevicePair ->
                    DeviceSettingsController.instance.currWebDevice = alWebDeviceAlBleDevicePair.first
                    DeviceSettingsController.instance.currBleDevice = alWebDeviceAlBleDevicePair.second
                    if (alWebDeviceAlBleDevicePair.first != null) {
                        actionBarSubject.onNext(alWebDeviceAlBleDevicePair.first!!.name)
                    }
                    progressSubject.onNext(false)
                    snackbarTextIdSubject.onNext(R.string.ui_device_update)
                }
                .doOnError { e -> handleSaveSettingsError(e) }
                .toMaybe()
        } else {
            Maybe.empty()
        }
    }

    override fun setDeviceSpecificValues(
        webDevice: AlWebDevice?,
        bleDevice: AlBleDevice?
    ) {
        // Only the gateway parameters, taken from the BLE device, are set here; webDevice is not
        // read.
        initGatewayParameters(bleDevice)
    }

    override fun showViews(webDevice: AlWebDevice?) {
        val deviceTypeName = deviceType.name.lowercase(Locale.getDefault())
        val suffix: String =
            if (DeviceSettingsController.instance.isGatewaySendDeviceLogsSupported(webDevice!!.components)) "_device_list_with_debug_logs" else "_device_list"
        val deviceListResourceId =
            resourceProvider.getResourceId(deviceTypeName + suffix, "array")
        val views =
            if (deviceListResourceId == 0) resourceProvider.getStringArray(R.array.unknown_device_list) else resourceProvider.getStringArray(
                deviceListResourceId
            )
        for (view in views) {
            // Each entry is emitted as a tag for a view that should be shown, in array order.
            showViewWithTag.onNext(view)
        }
    }

    /**
     * The back press is handled here by doing nothing.
     */
    public override fun onBackPressed() {}
}
