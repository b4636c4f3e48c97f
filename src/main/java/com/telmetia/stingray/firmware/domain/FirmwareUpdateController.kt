/*
 * Coordinates firmware updates for a lock reached over BLE. It fetches the firmware list for a web
 * device's model and downloads the file when needed. It then picks an update mode from the device
 * type, a mode key and the current version, and starts the update over BLE, TLV, a server-driven
 * path or a soft access point. Callers first fill firmwareList, firmwareLink, firmwareVersion and
 * firmwareFile through getFirmwareList or downloadLatestFirmware, then call updateFirmware, which
 * may chain through a download or a server flag before handing work to the AlBleDevice. Progress
 * returns through the BleFirmwareListener overrides and is relayed to one UI listener, one soft-AP
 * listener and any registered IFirmwareUpdateController listeners. For soft-AP updates,
 * connectToWifi and startWebServer join the lock's network and resetWifi restores the previous
 * one, all through fields shared by these calls.
 */
package com.telmetia.stingray.firmware.domain

import android.content.Context
import android.net.wifi.WifiManager
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.utility.WebServerUtility
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.orcalib.firmware.domain.FirmwareService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.firmware.data.AccessPointConfig
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.data.FirmwareUpdateStatus
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import com.telmetia.wifimanager.generic.WifiManagerProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import java.io.File
import java.util.UUID
import javax.net.ssl.SSLPeerUnverifiedException
import org.apache.commons.lang3.StringUtils

/**
 * Receives firmware progress from AlBleDevice once registered through setOnBleFirmwareListener in
 * updateFirmware or setUICallbackListener.
 */
class FirmwareUpdateController : AlBleDevice.BleFirmwareListener {
    /**
     * Callbacks for joining the lock's soft-AP network, fired only from connectToWifi. They are
     * set through setSoftAPUICallbackListener or through the context passed to connectToWifi with
     * a password.
     */
    interface OnFirmwareUpdateSoftAPListener {
        fun onWifiSettingDisabled()

        /**
         * error is null when the secure connection completed; a throwable that is not an Exception
         * is wrapped in one.
         */
        fun onWifiNetworkConnected(error: Exception?)
    }

    /**
     * UI callbacks for the whole update. Only one is held at a time, and each getFirmwareList,
     * updateFirmware or setUICallbackListener call replaces it.
     */
    interface OnFirmwareUpdateListener {
        fun onUpdateFirmwareSuccess()

        /**
         * Every call in this class passes a non-null error, so this reports failures only.
         */
        fun onUpdateFirmware(error: Exception?)

        /**
         * Forwarded unchanged from the BLE device for the TLV and MODE_210 paths.
         */
        fun onUpdateFirmwareFromServer(
            device: AlBleDevice?,
            progress: Int,
            status: String?,
            message: String?,
            version: Int
        )

        fun onUpdateFirmwareOverBLE(
            device: AlBleDevice?,
            status: String?,
            message: String?,
            currentWrittenIndex: Int,
            totalWrittenBytes: Int
        )

        fun onUpdateFirmwareInAPMode(
            device: AlBleDevice?,
            progress: Int,
            status: String?,
            message: String?,
            totalNumberOfPackages: Int
        )

        /**
         * Gets the fetched list with a null error, or a null list with the wrapped error.
         */
        fun onGetFirmwareList(error: Exception?, firmwareList: List<Firmware>?)
    }

    /**
     * Used by downloadLatestFirmware. While it is set, a finished download only notifies it
     * instead of continuing an update.
     */
    interface FirmwareDownloadListener {
        /**
         * A null error means the file for the latest version already exists or has just been
         * downloaded.
         */
        fun onLatestFirmwareDownloaded(error: Exception?)
    }

    /**
     * Last context handed in. It is needed for preferences, strings, the files directory and Wifi
     * calls, so most methods expect one of the entry points to have run first.
     */
    private var mContext: Context? = null
    var currBleDevice: AlBleDevice? = null
    private var mCurrWebDevice: AlWebDevice? = null
    private var wifilock: WifiManager.WifiLock? = null

    /**
     * Local copy of the firmware. Its path is the device's firmwareLocation format filled with
     * model and version, and it is reused only while the file exists.
     */
    private var firmwareFile: File? = null
    /**
     * Filled by fetchFirmwareList in server order; entry 0 is treated as the latest.
     */
    var firmwareList: ArrayList<Firmware>? = null
        private set
    /**
     * Version of entry 0 of the list. It names the file, selects the MODE_210 link and is the
     * version sent to the device.
     */
    var firmwareVersion: String? = ""
    /**
     * Download URL of entry 0; initiateFwDownload refuses to run while it is blank.
     */
    private var firmwareLink = ""
    var apUpdateSSID = ""
        private set
    /**
     * Becomes null after connectToWifi is called without a password.
     */
    var apUpdatePassword: String? = ""
        private set

    /*
     * Reconnect Wifi SSID holds one of the following:-
     *
     *  - null (nothing to reconnect to)
     *  - a value (Wifi SSID to reconnect to when Wifi is reset)
     *  - 0x (Wifi is turned off when Wifi is reset)
     */
    private var reconnectWifiSSID: String? = null
    private var listener: OnFirmwareUpdateListener? = null
    private var apListener: OnFirmwareUpdateSoftAPListener? = null
    private var firmwareDownloadListener: FirmwareDownloadListener? = null
    /**
     * Extra observers for soft-AP events; registerListener keeps each one only once.
     */
    private val fwUpdateControlListeners = ArrayList<IFirmwareUpdateController>()
    var updateMode: FirmwareUpdateMode = FirmwareUpdateMode.NONE
    /**
     * Set to FAIL on failing paths, and back to NONE by each server progress callback and by
     * resetData.
     */
    var updateStatus: FirmwareUpdateStatus = FirmwareUpdateStatus.NONE
        private set
    /**
     * True only after the server accepted the update flag in MODE_210; it is passed to the device
     * with the update request.
     */
    private var isFlagSetInOrca = false
    private var wifiManager: WifiManager? = null
    /**
     * Set when startWebServer cannot start the server; nothing in this class clears it.
     */
    var apError: Exception? = null
    /**
     * Gates onUpdateFirmwareSuccess after the phone rejoins an open network; it is set from
     * outside through setFirmwareUpdateSuccessful.
     */
    private var isFirmwareUpdateSuccessful = false

    /**
     * Needs mCurrWebDevice set with a model. The result arrives asynchronously, and both the UI
     * listener and the download listener get it when they are present.
     */
    private fun fetchFirmwareList(context: Context) {
        // Get the list of firmware from model
        val firmwareHelper: Single<ArrayList<Firmware>> =
            FirmwareService.getFirmwareList(mCurrWebDevice!!.model)
        firmwareHelper.subscribe(object : DisposableSingleObserver<ArrayList<Firmware>>() {
            override fun onSuccess(firmwares: ArrayList<Firmware>) {
                firmwareList = firmwares
                // An empty list leaves the link, version and file from any earlier fetch in place.
                if (firmwareList!!.size >= 1) {
                    // Take link and version from the first firmware in the list
                    firmwareLink = firmwareList!![0].getLinkURL("self")
                    firmwareVersion = firmwareList!![0].version
                    // Without a BLE device there is no location format, so firmwareFile keeps its
                    // old value.
                    if ((firmwareVersion != null) && (currBleDevice != null)) {
                        firmwareFile = File(
                            context.filesDir,
                            String.format(
                                currBleDevice!!.firmwareLocation,
                                mCurrWebDevice!!.model,
                                firmwareVersion
                            )
                        )
                    }
                }
                listener?.onGetFirmwareList(null, firmwareList)
                if (firmwareDownloadListener != null) {
                    // The checks run in this order: a missing file with no BLE device fails, a
                    // missing file with a device downloads, and an existing file reports success
                    // at once.
                    if (((firmwareFile == null) || !firmwareFile!!.exists()) && currBleDevice == null) {
                        firmwareDownloadListener?.onLatestFirmwareDownloaded(Exception("Ble Device is null"))
                    } else if ((firmwareFile == null) || !firmwareFile!!.exists()) {
                        initiateFwDownload(
                            String.format(
                                currBleDevice!!.firmwareLocation,
                                mCurrWebDevice!!.model,
                                firmwareVersion
                            )
                        )
                    } else {
                        firmwareDownloadListener?.onLatestFirmwareDownloaded(null)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // SSL failures keep their type but get a fixed message. Every other error becomes
                // a WebException carrying the original localized message.
                val webException = if (e is SSLPeerUnverifiedException) {
                    SSLPeerUnverifiedException("SSL peer verification failed")
                } else {
                    WebException(e.localizedMessage)
                }
                listener?.onGetFirmwareList(webException, null)
                if (firmwareDownloadListener != null) {
                    firmwareDownloadListener?.onLatestFirmwareDownloaded(webException)
                }
            }
        })
    }

    /**
     * Fetches and caches the newest firmware without starting an update. The result goes to
     * firmwareDownloadListener, which stays set afterwards.
     */
    fun downloadLatestFirmware(
        context: Context, bleDevice: AlBleDevice?,
        webDevice: AlWebDevice?, firmwareDownloadListener: FirmwareDownloadListener?
    ) {
        mContext = context
        currBleDevice = bleDevice
        mCurrWebDevice = webDevice
        this.firmwareDownloadListener = firmwareDownloadListener
        if (bleDevice == null) {
            firmwareDownloadListener?.onLatestFirmwareDownloaded(Exception("Ble Device is null"))
            return
        }
        // A null web device and a blank model both end in the same "Invalid request" error.
        if (webDevice != null) {
            if (!StringUtils.isBlank(mCurrWebDevice!!.model)) {
                fetchFirmwareList(context)
                return
            }
        }
        val webException = WebException("Invalid request")
        firmwareDownloadListener?.onLatestFirmwareDownloaded(webException)
        AlLog.e(webException)
    }

    /**
     * uiListener must be null or implement OnFirmwareUpdateListener, otherwise the cast throws.
     */
    fun getFirmwareList(
        context: Context, bleDevice: AlBleDevice?,
        webDevice: AlWebDevice?, uiListener: Any?
    ) {
        AlLog.d("Firmware version from webDevice: %s", webDevice?.currentFirmwareVersion)
        mContext = context
        mCurrWebDevice = webDevice
        currBleDevice = bleDevice
        this.listener = uiListener as OnFirmwareUpdateListener?
        if (webDevice != null) {
            if (!StringUtils.isBlank(webDevice.model)) {
                fetchFirmwareList(context)
                return
            }
        }
        val webException = WebException("Invalid request")
        listener?.onGetFirmwareList(webException, null)
        AlLog.e(webException)
    }

    /**
     * Also replaces the stored web device, so later calls on this controller use it.
     */
    fun getUpdateMode(webDevice: AlWebDevice?, firmwareVersion: String?): FirmwareUpdateMode {
        mCurrWebDevice = webDevice
        return getUpdateMode(firmwareVersion)
    }

    /**
     * The parameter named firmwareVersion is the mode key and hides the field of that name. Worked
     * cases: a Swordfish lock on 2.5.9 with key "210" and a managed account gets MODE_SOFTAP,
     * while on 2.6.0 it gets MODE_210. Any other type with key "410ip" gets MODE_SOFTAP. With no
     * key, every device past the type checks gets MODE_SOFTAP, unless it is a Swordfish lock on
     * 1.8.18 or 1.8.23 with a Wifi SSID set.
     */
    private fun getUpdateMode(firmwareVersion: String?): FirmwareUpdateMode {

        // For these types the device type alone decides, before the key or version is looked at.
        if ((mCurrWebDevice!!.deviceType == DeviceType.JAGUAR_LOCK) ||
            (mCurrWebDevice!!.deviceType == DeviceType.TOPAZ) ||
            (mCurrWebDevice!!.deviceType == DeviceType.UWE)
        ) {
            return FirmwareUpdateMode.MODE_BLE
        }

        if (mCurrWebDevice!!.deviceType == DeviceType.KRILL_READER) {
            return FirmwareUpdateMode.MODE_TLV
        }

        // A given update mode key decides the mode first
        if ((firmwareVersion != null) && firmwareVersion.isNotEmpty()) {
            if (mCurrWebDevice!!.deviceType == DeviceType.SWORDFISH_LOCK) {
                // Swordfish locks on 1.8.18 and 1.8.23 are updated over BLE only
                if (VersionUtility.compareStatic((mCurrWebDevice!!.currentFirmwareVersion), "1.8.18") == 0) {
                    return FirmwareUpdateMode.MODE_BLE
                }
                if (VersionUtility.compareStatic((mCurrWebDevice!!.currentFirmwareVersion), "1.8.23") == 0) {
                    return FirmwareUpdateMode.MODE_BLE
                }
                /*
                  SOFT-AP Mode
                 */
                if (firmwareVersion.equals(UPDATE_MODE_200, true)) {
                    return FirmwareUpdateMode.MODE_SOFTAP
                }
                if (firmwareVersion.equals(UPDATE_MODE_210, true)) {
                    if (!AlAccountSettings.isNonEngageManaged()) {
                        return if (VersionUtility.compareStatic(
                                mCurrWebDevice!!.currentFirmwareVersion,
                                "2.6.0"
                            ) < 0
                        ) {
                            FirmwareUpdateMode.MODE_SOFTAP
                        } else {
                            FirmwareUpdateMode.MODE_210
                        }
                    }
                }
            }
            // Reached by every non-Swordfish type and by Swordfish locks whose key fell through
            // above. A non-managed account forces soft-AP for any non-empty key.
            if (firmwareVersion.equals(UPDATE_MODE_200, true) || AlAccountSettings.isNonEngageManaged() ||
                firmwareVersion.equals("410ip", true) || firmwareVersion.equals("410rsi", true)
            ) {
                return FirmwareUpdateMode.MODE_SOFTAP
            }
            if (firmwareVersion.equals(UPDATE_MODE_210, true)) {
                return FirmwareUpdateMode.MODE_210
            }
        }
        // From here only the lock's configured Wifi SSID matters; "Off", compared ignoring case,
        // counts as no SSID.
        var wifiSSID: String? = ""
        if ((currBleDevice != null) && (currBleDevice!!.getConfig() != null) && (currBleDevice!!.getConfig()
                .wifiPrmtrs != null)
        ) {
            wifiSSID = currBleDevice!!.getConfig().wifiPrmtrs.ssid
        }
        return if (!wifiSSID.isNullOrEmpty() && !wifiSSID.equals("Off", true)) {
            // Swordfish locks on 1.8.18 and 1.8.23 are updated over BLE only
            if (mCurrWebDevice!!.deviceType == DeviceType.SWORDFISH_LOCK &&
                (VersionUtility.compareStatic((mCurrWebDevice!!.currentFirmwareVersion), "1.8.18")
                        == 0)
            ) {
                return FirmwareUpdateMode.MODE_BLE
            }
            if (mCurrWebDevice!!.deviceType == DeviceType.SWORDFISH_LOCK &&
                (VersionUtility.compareStatic((mCurrWebDevice!!.currentFirmwareVersion), "1.8.23")
                        == 0)
            ) {
                return FirmwareUpdateMode.MODE_BLE
            }

            // Both branches end in soft-AP for every other device.
            FirmwareUpdateMode.MODE_SOFTAP
        } else {
            FirmwareUpdateMode.MODE_SOFTAP
        }
    }

    /**
     * Starts an update: it resets the per-update flags, picks the mode from key and branches on
     * that mode. firmwareList must already be filled by getFirmwareList or downloadLatestFirmware.
     */
    fun updateFirmware(
        context: Context?, key: String?,
        bleDevice: AlBleDevice?, webDevice: AlWebDevice?,
        uiListener: Any?
    ) {
        mContext = context
        mCurrWebDevice = webDevice
        currBleDevice = bleDevice
        this.listener = uiListener as OnFirmwareUpdateListener?
        isFlagSetInOrca = false
        // The mode is computed before the null-device check, and getUpdateMode dereferences the
        // web device, so webDevice must be non-null here.
        updateMode = getUpdateMode(key)
        isFirmwareUpdateSuccessful = false
        if (currBleDevice == null) {
            listener?.onUpdateFirmware(Exception("Ble Device is null"))
            return
        }
        // Registers this controller for progress callbacks before any path can start work on the
        // device.
        AlBleDevice.setOnBleFirmwareListener(this, context)
        // Firmware update is only for connected locks.
        if (currBleDevice!!.bleDevice.isConnected) {
            // Reached only for a connected lock; otherwise the method ends without any callback.
            if ((firmwareList == null) || firmwareList!!.isEmpty()) {
                val message = mContext!!.getString(R.string.ui_lockConnectedNoFirmware)
                listener?.onUpdateFirmware(Exception(message))
                return
            }
            // On which Mode
            when (updateMode) {
                FirmwareUpdateMode.MODE_TLV -> {
                    AlLog.d("initiate firmware update MODE_TLV")
                    updateFirmware(FirmwareUpdateMode.MODE_TLV)
                }

                FirmwareUpdateMode.MODE_BLE -> {
                    AlLog.d("initiate firmware update MODE_BLE")
                    updateFirmware(FirmwareUpdateMode.MODE_BLE)
                }

                FirmwareUpdateMode.MODE_SOFTAP -> {
                    AlLog.d("initiate firmware update MODE_SOFTAP")
                    // First check if the firmware file name is present on not
                    // If not, download it
                    if (firmwareFile != null && firmwareFile!!.exists()) {
                        val fileName = firmwareFile.toString()
                        if (fileName.contains(firmwareVersion!!)) {
                            updateFirmware(FirmwareUpdateMode.MODE_SOFTAP)
                            return
                        }
                    }
                    initiateFwDownload(
                        String.format(
                            currBleDevice!!.firmwareLocation,
                            mCurrWebDevice!!.model,
                            firmwareVersion
                        )
                    )
                }

                FirmwareUpdateMode.MODE_210 -> {
                    AlLog.d("initiate firmware update MODE_210")
                    if ((firmwareList == null) || firmwareList!!.isEmpty()) {
                        updateStatus = FirmwareUpdateStatus.FAIL
                        listener?.onUpdateFirmware(Exception("Firmware List is empty"))
                        return
                    }
                    var firmwareVersionLink: String? = null
                    var versionFound = false
                    if ((firmwareVersion != null) && firmwareVersion!!.isNotEmpty()) {
                        // Versions are matched as exact strings; with no match, the first entry,
                        // treated as latest, is used.
                        for (fw in firmwareList!!) {
                            if (fw.version == firmwareVersion) {
                                firmwareVersionLink = fw.getLinkURL("self")
                                versionFound = true
                                break
                            }
                        }
                    }
                    // If version was not found pick lastest link
                    if (!versionFound) {
                        firmwareVersionLink = firmwareList!![0].getLinkURL("self")
                    }
                    if (StringUtils.isBlank(firmwareVersionLink) || mCurrWebDevice == null) {
                        val webException = WebException("Invalid download parameters")
                        listener?.onUpdateFirmware(webException)
                        AlLog.e(webException)
                        return
                    }
                    // Captured so the async completion runs the mode chosen for this request, even
                    // if updateMode changes before the server answers.
                    val currentMode = updateMode
                    // Call Orca to set the flag
                    FirmwareService.setHasFirmwareUpdate(mCurrWebDevice!!, firmwareVersionLink!!)
                        .subscribe(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                                // The update reaches the device only after the server accepted the
                                // flag, so the device call sees isFlagSetInOrca as true.
                                isFlagSetInOrca = true
                                updateFirmware(currentMode)
                            }

                            override fun onError(e: Throwable) {
                                val webException =
                                    if (e is SSLPeerUnverifiedException) {
                                        SSLPeerUnverifiedException(
                                            "SSL peer verification failed"
                                        )
                                    } else {
                                        WebException(e.localizedMessage)
                                    }
                                listener?.onUpdateFirmware(webException)
                            }
                        })
                }

                else -> {
                    listener?.onUpdateFirmware(Exception("Device Mode unknown"))
                    updateStatus = FirmwareUpdateStatus.FAIL
                }
            }
        }
    }

    /**
     * Clears the firmware file kept by the shared instance.
     */
    fun clearFilenameOnLongClick() {
        // Acts on the shared instance, which is not necessarily this object. The next BLE or
        // soft-AP update on that instance downloads the file again.
        getInstance()!!.firmwareFile = null
    }

    /**
     * webLocation is only checked for blankness and passed to the service; the URL always comes
     * from firmwareLink.
     */
    private fun initiateFwDownload(webLocation: String) {
        if (StringUtils.isBlank(firmwareLink) || StringUtils.isBlank(webLocation)) {
            updateStatus = FirmwareUpdateStatus.FAIL
            val webException = WebException("Invalid download parameters")
            listener?.onUpdateFirmware(webException)
            return
        }
        FirmwareService.downloadFirmwareFile(mContext!!, firmwareLink, webLocation)
            .subscribe(object : DisposableSingleObserver<String>() {
                override fun onSuccess(fileName: String) {
                    // The name returned by the service is resolved against the app's files
                    // directory.
                    firmwareFile = File(mContext!!.filesDir, fileName)
                    if (firmwareDownloadListener != null) {
                        firmwareDownloadListener?.onLatestFirmwareDownloaded(null)
                        return
                    }
                    // Without a download listener, the update resumes in the stored mode, so BLE
                    // and soft-AP updates continue on their own once the file arrives.
                    updateFirmware(updateMode)
                }

                override fun onError(e: Throwable) {
                    val webException = if (e is SSLPeerUnverifiedException) {
                        SSLPeerUnverifiedException("SSL peer verification failed")
                    } else {
                        WebException(
                            e.localizedMessage
                        )
                    }
                    when {
                        // Failures go to the download listener when it is set; otherwise the
                        // update is marked failed and the UI listener is told.
                        firmwareDownloadListener != null -> {
                            firmwareDownloadListener?.onLatestFirmwareDownloaded(webException)
                        }
                        else -> {
                            updateStatus = FirmwareUpdateStatus.FAIL
                            listener?.onUpdateFirmware(webException)
                        }
                    }
                }
            })
    }

    /**
     * Performs the device call for a chosen mode. MODE_BLE falls back to a download when no file
     * exists, and on success that download re-enters here.
     */
    private fun updateFirmware(mode: FirmwareUpdateMode) {
        when (mode) {
            FirmwareUpdateMode.MODE_TLV -> {
                // The server flag is never set on the TLV path, so false is always passed.
                currBleDevice?.updateFirmwareFromServer(
                    firmwareVersion,
                    false,
                    EngageApplication.getTempKey()
                )
            }
            FirmwareUpdateMode.MODE_BLE -> {
                if (firmwareFile != null && firmwareFile!!.exists()) {
                    val fileUri = firmwareFile!!.toURI()
                    AlLog.d("BLE Write firmware from fileName: %s", fileUri.toString())
                    currBleDevice!!.writeFirmwareOverBLE(fileUri, EngageApplication.getTempKey())
                } else {
                    initiateFwDownload(
                        String.format(
                            currBleDevice!!.firmwareLocation,
                            mCurrWebDevice!!.model,
                            firmwareVersion
                        )
                    )
                }
            }
            FirmwareUpdateMode.MODE_SOFTAP -> {
                // PreferenceUtility may return no config or empty fields; those leave the defaults
                // set just below.
                val accessPointConfig: AccessPointConfig? =
                    PreferenceUtility.getAPConfig(mContext)
                // The device name is the default soft-AP SSID and a random value the default
                // password. A stored AP config overrides them below.
                apUpdateSSID = currBleDevice!!.name
                apUpdatePassword = UUID.randomUUID().toString()
                if (accessPointConfig != null && accessPointConfig.ssid != null &&
                    accessPointConfig.ssid.isNotEmpty()
                ) {
                    apUpdateSSID = accessPointConfig.ssid
                }
                if (accessPointConfig != null && accessPointConfig.password != null &&
                    accessPointConfig.password.isNotEmpty()
                ) {
                    apUpdatePassword = accessPointConfig.password
                }
                // softAP password length should be a minimum of 8 characters
                if (apUpdatePassword!!.length < 8) {
                    // Pads with the digits 1, 2, 3 and so on up to eight characters. For example,
                    // a stored "abc" gives lenDiff 5 and becomes "abc12345"; the 36-character
                    // random default never needs padding.
                    val lenDiff = 8 - apUpdatePassword!!.length
                    for (i in 1..lenDiff) {
                        apUpdatePassword += "$i"
                    }
                }
                // The same SSID and password stay exposed through apUpdateSSID and
                // apUpdatePassword for joining that network.
                currBleDevice!!.turnOnAPMode(apUpdateSSID, apUpdatePassword, EngageApplication.getTempKey())
            }
            FirmwareUpdateMode.MODE_210 -> {
                // Passes whether the server flag was set, which is true when this is reached
                // through the MODE_210 branch of the public updateFirmware.
                currBleDevice!!.updateFirmwareFromServer(
                    firmwareVersion,
                    isFlagSetInOrca,
                    EngageApplication.getTempKey()
                )
            }

            else -> {}
        }
    }

    /**
     * Reconnects the previous Wifi network and releases the Wifi lock on a background thread.
     */
    fun resetWifi(context: Any?) {
        // Runs off the caller's thread. wifiManager must already have been set by startWebServer
        // for the "0x" case.
        Thread {
            if (reconnectWifiSSID != null) {
                // The "0x" marker is not cleared, so each later call turns Wifi off again.
                if (reconnectWifiSSID == "0x") {
                    wifiManager!!.isWifiEnabled = false
                } else {
                    AlLog.i("reconnectToWifiSSID: %s", reconnectWifiSSID)
                    // Joins without a password, which routes connectToWifi to its open-network
                    // path and its success check.
                    connectToWifi(reconnectWifiSSID, null, context)
                    reconnectWifiSSID = null
                }
            }
            // Releases the lock taken by startWebServer whatever the reconnect outcome; the
            // reconnect itself continues asynchronously.
            if (wifilock != null && wifilock!!.isHeld) {
                wifilock!!.release()
            }
        }.start()
    }

    /**
     * Re-registers this controller with the BLE device class only when a device is known.
     * uiListener must be null or implement OnFirmwareUpdateListener.
     */
    fun setUICallbackListener(uiListener: Any?) {
        if (currBleDevice != null) {
            AlBleDevice.setOnBleFirmwareListener(this, mContext)
        }
        this.listener = uiListener as OnFirmwareUpdateListener?
    }

    /**
     * The cast throws unless the argument is null or implements OnFirmwareUpdateSoftAPListener.
     */
    fun setSoftAPUICallbackListener(softAPListener: Any?) {
        apListener = softAPListener as OnFirmwareUpdateSoftAPListener?
    }

    fun setFirmwareDownloadListener(firmwareDownloadListener: FirmwareDownloadListener?) {
        this.firmwareDownloadListener = firmwareDownloadListener
    }

    fun setFirmwareLink(firmwareLink: String) {
        this.firmwareLink = firmwareLink
    }

    /**
     * Must be true before the open-network reconnect completes, or the UI will not get
     * onUpdateFirmwareSuccess.
     */
    fun setFirmwareUpdateSuccessful(isFirmwareUpdateSuccessful: Boolean) {
        this.isFirmwareUpdateSuccessful = isFirmwareUpdateSuccessful
    }

    /**
     * Requires mContext and currBleDevice from an earlier entry point. It keeps Wifi awake through
     * one shared lock, which resetWifi releases.
     */
    fun startWebServer(key: ByteArray?, hubSAPPassword: String?) {
        wifiManager = mContext!!.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifilock == null) wifilock = wifiManager!!.createWifiLock(1, "wifilock")
        if (!wifilock!!.isHeld) {
            wifilock!!.acquire()
            AlLog.d("WifiLock acquired.")
        }
        // On failure the access point is turned off, apError records the reason and the UI
        // listener is dropped, so no more progress reaches it.
        if (!currBleDevice!!.startWebServerAndUpdateFirmware(key, hubSAPPassword)) {
            currBleDevice!!.turnOffAPMode(key)
            apError = Exception("Failed to connect to the web server")
            listener = null
        }
        // Runs even after a failure. Iterating a copy lets listeners unregister during the
        // callback.
        for (listener in fwUpdateControlListeners.toList()) {
            listener.onSoftAPWifiConnection()
        }
    }

    /**
     * Clears the update state but keeps the context, devices, all listeners, reconnectWifiSSID,
     * apError and the Wifi lock.
     */
    fun resetData() {
        updateMode = FirmwareUpdateMode.NONE
        updateStatus = FirmwareUpdateStatus.NONE
        isFlagSetInOrca = false
        firmwareList = null
        firmwareLink = ""
        firmwareVersion = ""
        firmwareFile = null
        apUpdateSSID = ""
        apUpdatePassword = ""
        isFirmwareUpdateSuccessful = false
    }

    /**
     * Drops only the UI listener; the soft-AP, download and registered listeners stay.
     */
    fun cancelCallback() {
        listener = null
    }

    /**
     * A non-null password means joining the lock's access point, with context taken as the soft-AP
     * listener. A null password means rejoining an open network afterwards.
     */
    fun connectToWifi(wifiSSID: String?, password: String?, context: Any?) {
        if (password != null) {
            apListener = context as OnFirmwareUpdateSoftAPListener?
        }
        // Overwritten on every call, so a reconnect without a password sets it to null.
        apUpdatePassword = password
        val manager = WifiManagerProvider.wifiManager()
        // Enabling is only requested. The secure join below checks again and is skipped if Wifi is
        // still off, leaving the listener with onWifiSettingDisabled only.
        if (!manager.isWifiEnabled(mContext!!)) {
            AlLog.d("Wifi was disabled... requesting the user enable WiFi.")
            manager.enableWifi(mContext!!)
            if (apListener != null) {
                apListener!!.onWifiSettingDisabled()
            }
        }
        if (password != null && manager.isWifiEnabled(mContext!!)) {
            // Remembers the current network before leaving it, so resetWifi can return to it.
            reconnectWifiSSID = manager.currentWifiSSID(mContext!!)
            AlLog.i("set reconnectWifiSSID: %s", reconnectWifiSSID)
            manager.connectToSecure(
                mContext!!,
                wifiSSID!!,
                password,
                120L
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        AlLog.d("Successfully connected to Network %s", wifiSSID)
                        if (apListener != null) {
                            apListener!!.onWifiNetworkConnected(null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        AlLog.e(e, "Failed to connect to Network %s", wifiSSID)
                        // Throwables that are not Exceptions are wrapped, so the listener always
                        // gets an Exception.
                        apListener?.onWifiNetworkConnected(e as? Exception ?: Exception(e))
                    }
                }
            )
        }
        // The open-network path does not check again that Wifi is on.
        if (password == null) {
            manager.connectToOpen(
                mContext!!,
                wifiSSID!!,
                120L
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        AlLog.d("Successfully re-connected to Network %s", wifiSSID)
                        // Success is reported only when the update was marked successful and a UI
                        // listener remains; otherwise it is only logged.
                        if (isFirmwareUpdateSuccessful && listener != null) {
                            listener!!.onUpdateFirmwareSuccess()
                        } else {
                            AlLog.e("Firmware update was not successful")
                        }
                    }

                    override fun onError(e: Throwable) {
                        AlLog.e(e, "Failed to re-connect to Network %s", wifiSSID)
                    }
                }
            )
        }
    }

    /**
     * Dispatches by status. "initiate" and "cancel" are matched ignoring case; the other statuses
     * are matched case-sensitively.
     */
    override fun onUpdateFirmwareUsingAPMode(
        device: AlBleDevice,
        progress: Int,
        status: String,
        message: String,
        version: Int
    ) {
        // Only the registered controllers hear "initiate"; the UI listener does not.
        if (status.equals("initiate", true)) {
            for (listener in fwUpdateControlListeners) {
                listener.onFirmwareUpdateInSoftAPMode(progress, status, message)
            }
        } else if (status.equals("cancel", true)) {
            // Cancel drops the UI listener first, then starts the Wifi restore on its background
            // thread and clears the update data.
            listener = null
            resetWifi(null)
            resetData()
        } else {
            listener?.onUpdateFirmwareInAPMode(device, progress, status, message, version)
            // After either status, a device list screen is told the lock is no longer connected.
            if (("disconnected" == status) || ("success" == status)) {
                // Connection is broken
                if (mContext is ListDevicesActivity) {
                    val listDevicesActivity = mContext as ListDevicesActivity?
                    listDevicesActivity!!.updateConnectionStatus(false)
                }
            }
            // Every status except "update" stops the web server, including "disconnected" and
            // "success".
            if ("update" != status) {
                WebServerUtility.stopWebServer()
            }
        }
    }

    override fun onUpdateFirmwareFromServer(
        device: AlBleDevice,
        progress: Int,
        status: String,
        message: String,
        version: Int
    ) {
        // Each progress report clears a prior FAIL status.
        updateStatus = FirmwareUpdateStatus.NONE
        listener?.onUpdateFirmwareFromServer(device, progress, status, message, version)
        if ((("disconnected" == status) || ("success" == status)) && mContext is ListDevicesActivity) {
            // Connection is broken
            val listDevicesActivity = mContext as ListDevicesActivity?
            listDevicesActivity!!.updateConnectionStatus(false)
        }
    }

    /**
     * currentIndex and lastIndex reach the UI as currentWrittenIndex and totalWrittenBytes.
     */
    override fun onUpdateFirmwareUsingBLE(
        device: AlBleDevice,
        status: String,
        message: String,
        currentIndex: Int,
        lastIndex: Int
    ) {
        listener?.onUpdateFirmwareOverBLE(device, status, message, currentIndex, lastIndex)
        if (("disconnected" == status) || ("success" == status)) {
            // Connection is broken
            if (mContext is ListDevicesActivity) {
                val listDevicesActivity = mContext as ListDevicesActivity?
                listDevicesActivity!!.updateConnectionStatus(false)
            }
        }
    }

    /**
     * Sends the user's confirmation to every registered controller.
     */
    fun onSoftAPWifiConnectYesClicked() {
        for (listener in fwUpdateControlListeners) {
            listener.onSoftAPWifiConnectYesClicked()
        }
    }

    /**
     * Adds each listener at most once, compared by equals.
     */
    fun registerListener(listener: IFirmwareUpdateController) {
        if (!fwUpdateControlListeners.contains(listener)) {
            fwUpdateControlListeners.add(listener)
        }
    }

    /**
     * remove does nothing when the listener is absent.
     */
    fun unregisterListener(listener: IFirmwareUpdateController) {
        if (!fwUpdateControlListeners.isEmpty()) {
            fwUpdateControlListeners.remove(listener)
        }
    }

    companion object {
        /**
         * Mode keys, compared ignoring case in getUpdateMode.
         */
        const val UPDATE_MODE_200 = "200"
        const val UPDATE_MODE_210 = "210"

        @JvmField
        var instance: FirmwareUpdateController? = null

        /**
         * Creates the shared controller on first call. instance is a public field, so it can also
         * be set or cleared directly, and clearing it yields a fresh controller with empty state
         * on the next call.
         */
        @JvmStatic
        fun getInstance(): FirmwareUpdateController? {
            if (instance == null) {
                instance = FirmwareUpdateController()
            }
            return instance
        }
    }
}
