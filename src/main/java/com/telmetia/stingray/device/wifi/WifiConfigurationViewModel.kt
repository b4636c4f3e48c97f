/*
 * Backs a Wi-Fi configuration screen for a lock device. The view observes the many LiveData
 * signals, and this class validates form values, builds a WifiData.Builder and passes the result
 * to the WifiController and DeviceSettingsController singletons. On the save path, saveWifiConfig
 * posts validation signals, and wifiDataBuilder then either runs a door sync (doorSyncConfig, then
 * syncSuccessful, ending in onWifiRead) or writes Wi-Fi directly. Shared state includes config,
 * hostConfig, scanResults and the flags that stop the network picker from opening twice.
 * onViewCreated registers with DeviceSettingsController, onResume and onPause register and
 * unregister with WifiController, and onDestroy unregisters the device listeners.
 */
package com.telmetia.stingray.device.wifi

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.ConfigData
import com.telmetia.blecore.data.WifiData
import com.telmetia.blecore.data.parameters.WifiParameters
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.exception.UnAuthorizedException
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.device.data.HostConfig
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.IWifiController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.android.material.snackbar.Snackbar
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent

/**
 * Implements the controllers' listener interfaces, so the singletons call back into this object.
 * Every UI update goes through postValue, which may be called from any thread. If a field is
 * posted twice before the main thread dispatches, observers get only the last value.
 */
class WifiConfigurationViewModel(application: Application) : AndroidViewModel(application), KoinComponent,
    DeviceSettingsController.DeviceConfigListener, DefaultLifecycleObserver, IWifiController,
    WifiController.OnWifiReadListener {

    /**
     * Resolved through Koin on first use, which is the first call to hasPermission or
     * hasRoleWifiPermission.
     */
    private val permissionController: Lazy<PermissionController> =
        KoinJavaComponent.inject(PermissionController::class.java)

    private val _updateDataForSelectedNetwork = MutableLiveData<WifiData>()
    private val _dismissProgress = MutableLiveData<Boolean>()
    private val _onSaveIsChecked = MutableLiveData<Boolean>()
    private val _commModeUsbOnSaveIsChecked = MutableLiveData<Boolean>()
    private val _isWifiOn = MutableLiveData<Boolean>()
    private val _resetUIElements = MutableLiveData<Boolean>()
    private val _switchWifi = MutableLiveData<Boolean>()
    private val _switchWifiIsChecked = MutableLiveData<Boolean>()
    private val _onDeviceSave = MutableLiveData<Boolean>()
    private val _hostConfigGroup = MutableLiveData<Int>()
    private val _editSSID = MutableLiveData<String>()
    private val _editUser = MutableLiveData<String>()
    private val _editPassword = MutableLiveData<String>()
    /**
     * Snackbar duration constant paired with the message text; onDisconnected posts LENGTH_SHORT.
     */
    private val _snackbarMessage = MutableLiveData<Pair<Int, String>>()
    private val _spinnerWifiSecuritySelection = MutableLiveData<Int>()
    private val _wifiSettingsLayout = MutableLiveData<Int>()
    private val _layoutConnectionTest = MutableLiveData<Int>()
    private val _layoutSSID = MutableLiveData<Int>()
    private val _populateSelectedNetworkFields = MutableLiveData<WifiData>()
    private val _editServer = MutableLiveData<String>()
    /**
     * First element is true for IP discovery and second is true for DNS; setHostConfig always
     * posts exactly one true.
     */
    private val _radioBtnIpDnsChecked = MutableLiveData<Pair<Boolean, Boolean>>()
    private val _switchWifiValidate = MutableLiveData<Boolean>()
    /**
     * First element is true for a secure (https) connection and second for plain http, as set by
     * setHostConfig.
     */
    private val _securedUnsecuredChecked = MutableLiveData<Pair<Boolean, Boolean>>()
    private val _setProgress = MutableLiveData<Int>()
    private val _spinnerWifiNetwork = MutableLiveData<Array<String>>()
    private val _showDialogError = MutableLiveData<Pair<String, String>>()
    private val _showInfoDialog = MutableLiveData<Pair<String, String>>()
    private val _showDialogErrorMsg = MutableLiveData<Exception>()
    /**
     * Carries the builder to save together with the controller that saves it, which is the input
     * saveNetworkList expects.
     */
    private val _switchSaveNetworksIsChecked = MutableLiveData<Pair<WifiData.Builder, WifiController>>()
    private val _setProgressLoad = MutableLiveData<Boolean>()
    private val _updateDevice = MutableLiveData<ConfigData>()
    /**
     * Last known device Wi-Fi parameters. They are replaced by onViewCreated and populateWifiData,
     * and by the two builder methods when a new configuration is written; null means no Wi-Fi
     * configuration was read.
     */
    var config: WifiParameters? = null
    /**
     * Host settings taken from WifiController for the current environment's base URL;
     * setHostConfig falls back to it when config is null.
     */
    var hostConfig: HostConfig? = null
    private val _commModeUsbIsChecked = MutableLiveData<Boolean>()
    val _hideKeyboard = MutableLiveData<Boolean>()
    val _availableNetworks = MutableLiveData<ArrayList<WifiData>>()
    val _onDisconnected = MutableLiveData<Boolean>()
    /**
     * Pair of the latest scan results and the saved network credentials, posted on every onResume.
     */
    private val _networkListAdapter = MutableLiveData<Pair<List<WifiData>, List<WifiData>>>()
    private val _openSecurityLayout = MutableLiveData<Boolean>()
    private val _wpa2SecurityLayout = MutableLiveData<Boolean>()
    private val _wpa2PeapSecurityLayout = MutableLiveData<Boolean>()
    private val _wepSecurityLayout = MutableLiveData<Boolean>()
    private val _showPasswordCheckBox = MutableLiveData<Boolean>()
    /**
     * Integer error code reported by onError(Int); onErrorImple maps codes to dialog text.
     */
    val _onErrorIsAdded = MutableLiveData<Int>()
    private val _onErrorIsVisible = MutableLiveData<BleException>()
    private val _onWifiScanResultsIsAdded = MutableLiveData<List<WifiData>>()
    // one-shot: the screen, shown again after the connection test, must not take the read for a new one
    private val _onWifiControllerReadIsAdded = ActionLiveData<Boolean>()
    private val _onWifiControllerWriteIsAdded = MutableLiveData<Boolean>()
    private val _wifiCommModeValidate = MutableLiveData<Boolean>()
    private val _usbCommModeValidate = MutableLiveData<Boolean>()
    private val _checkWifiCommValidate = MutableLiveData<Boolean>()
    private val _saveHostConfigSettings = MutableLiveData<WifiData.Builder>()

    /**
     * Set to true by onViewCreated and by every populateSelectedNetworkFields call; only
     * setFirstPasswordChange or direct assignment clears it.
     */
    internal var firstPasswordChange = false

    /**
     * Holds the latest scan results. The same list instance is posted in onResume and
     * updateViewsForSelectedWifiNetwork, so a later onWifiScanResultImpl changes the contents
     * observers already hold.
     */
    private val scanResults = ArrayList<WifiData>()

    val updateDataForSelectedNetwork: LiveData<WifiData>
        get() = _updateDataForSelectedNetwork

    val dismissProgress: LiveData<Boolean>
        get() = _dismissProgress

    val resetUIElements: LiveData<Boolean>
        get() = _resetUIElements

    val onSaveIsChecked: LiveData<Boolean>
        get() = _onSaveIsChecked

    val commModeUsbOnSaveIsChecked: LiveData<Boolean>
        get() = _commModeUsbOnSaveIsChecked

    val switchWifi: LiveData<Boolean>
        get() = _switchWifi

    val switchWifiIsChecked: LiveData<Boolean>
        get() = _switchWifiIsChecked

    val onDeviceSave: LiveData<Boolean>
        get() = _onDeviceSave

    val hostConfigGroup: LiveData<Int>
        get() = _hostConfigGroup

    val editSSID: LiveData<String>
        get() = _editSSID

    val editUser: LiveData<String>
        get() = _editUser

    val editPassword: LiveData<String>
        get() = _editPassword

    val snackbarMessage: LiveData<Pair<Int, String>>
        get() = _snackbarMessage

    val spinnerWifiSecuritySelection: LiveData<Int>
        get() = _spinnerWifiSecuritySelection

    val wifiSettingsLayout: LiveData<Int>
        get() = _wifiSettingsLayout

    val layoutConnectionTest: LiveData<Int>
        get() = _layoutConnectionTest

    val layoutSSID: LiveData<Int>
        get() = _layoutSSID

    val populateSelectedNetworkFields: LiveData<WifiData>
        get() = _populateSelectedNetworkFields

    val editServer: LiveData<String>
        get() = _editServer

    val radioBtnIpDnsChecked: LiveData<Pair<Boolean, Boolean>>
        get() = _radioBtnIpDnsChecked

    val switchWifiValidate: LiveData<Boolean>
        get() = _switchWifiValidate

    val securedUnsecuredChecked: LiveData<Pair<Boolean, Boolean>>
        get() = _securedUnsecuredChecked

    val setProgress: LiveData<Int>
        get() = _setProgress

    val spinnerWifiNetwork: LiveData<Array<String>>
        get() = _spinnerWifiNetwork

    val showDialogError: LiveData<Pair<String, String>>
        get() = _showDialogError

    val showInfoDialog: LiveData<Pair<String, String>>
        get() = _showInfoDialog

    val showDialogErrorMsg: LiveData<Exception>
        get() = _showDialogErrorMsg

    val switchSaveNetworksIsChecked: LiveData<Pair<WifiData.Builder, WifiController>>
        get() = _switchSaveNetworksIsChecked

    val setProgressLoad: LiveData<Boolean>
        get() = _setProgressLoad

    val updateDevice: LiveData<ConfigData>
        get() = _updateDevice

    val commModeUsbIsChecked: LiveData<Boolean>
        get() = _commModeUsbIsChecked

    val hideKeyboard: LiveData<Boolean>
        get() = _hideKeyboard

    val availableNetworks: LiveData<ArrayList<WifiData>>
        get() = _availableNetworks

    val onDisconnected: LiveData<Boolean>
        get() = _onDisconnected

    val networkListAdapter: LiveData<Pair<List<WifiData>, List<WifiData>>>
        get() = _networkListAdapter

    val openSecurityLayout: LiveData<Boolean>
        get() = _openSecurityLayout

    val wpa2SecurityLayout: LiveData<Boolean>
        get() = _wpa2SecurityLayout

    val wpa2PeapSecurityLayout: LiveData<Boolean>
        get() = _wpa2PeapSecurityLayout

    val wepSecurityLayout: LiveData<Boolean>
        get() = _wepSecurityLayout

    val showPasswordCheckBox: LiveData<Boolean>
        get() = _showPasswordCheckBox

    val onErrorIsAdded: LiveData<Int>
        get() = _onErrorIsAdded

    val onErrorIsVisible: LiveData<BleException>
        get() = _onErrorIsVisible

    val onWifiScanResultsIsAdded: LiveData<List<WifiData>>
        get() = _onWifiScanResultsIsAdded

    val onWifiControllerReadIsAdded: LiveData<Boolean>
        get() = _onWifiControllerReadIsAdded

    val onWifiControllerWriteIsAdded: LiveData<Boolean>
        get() = _onWifiControllerWriteIsAdded

    val wifiCommModeValidate: LiveData<Boolean>
        get() = _wifiCommModeValidate

    val usbCommModeValidate: LiveData<Boolean>
        get() = _usbCommModeValidate

    val checkWifiCommValidate: LiveData<Boolean>
        get() = _checkWifiCommValidate

    val saveHostConfigSettings: LiveData<WifiData.Builder>
        get() = _saveHostConfigSettings

    /**
     * True while the available-networks list is on offer. Only when this is false (and dialogs are
     * not blocked) does updateViewsForSelectedWifiNetwork post the list again.
     */
    private var isNetworkListRequest: Boolean = false
    /**
     * Blocks updateViewsForSelectedWifiNetwork from offering the network list; set during a
     * connection test and cleared by onCancel.
     */
    internal var isPreventDialogShow: Boolean = false
    internal var isTestingWifiConnection: Boolean = false

    companion object {
        /**
         * Spinner entry that means "enter a new SSID"; updateViewsForSelectedWifiNetwork compares
         * against it case-sensitively.
         */
        const val ADD_NEW_NETWORK_TEXT = "Add Network..."
    }

    val isWifiOn: LiveData<Boolean>
        get() = _isWifiOn

    /**
     * Builds the builder from raw form values, or returns null when proceedFurther is false or the
     * host settings fail validation. With saveConfig on, it sets the SSID and the credentials that
     * the security label needs; with saveConfig off, it sends "F" with an empty SSID. Host fields
     * come from the form only for non-engage-managed accounts that save the configuration;
     * otherwise they come from the environment's host config. selectedSecurity must be a valid
     * index into WIFI_SECURITY_LABELS, or the array lookup throws.
     */
    fun builderWifi(
        proceedFurther: Boolean,
        selectedSecurity: Int,
        saveConfig: Boolean,
        networkSelectedIndex: Int,
        editSSID: String,
        editPassword: String,
        editUser: String,
        selectedPositionKey: Int,
        radioBtnIpDnsCheck: Boolean,
        editServer: String,
        radioButtonSecuredUnsecuredCheck: Boolean,
        selectedItemName: String,
        editServerVal: String,
        radioId: Int,
        spinnerPosition: Int,
        validateIDPass: Boolean
    ): WifiData.Builder? {
        var pass = editPassword
        var ssid = editSSID
        var wifiBuilder: WifiData.Builder? = null
        if (proceedFurther) {
            val security = WifiData.WIFI_SECURITY_LABELS[selectedSecurity]
            wifiBuilder = WifiData.Builder()
            if (saveConfig) {
                wifiBuilder.setSaveConfigs("T")
                // Index 0 keeps the typed SSID. Any other index takes the spelling stored in the
                // controller's list: choosing "office" when the list holds "Office" yields
                // "Office", and no match leaves the SSID empty.
                if (networkSelectedIndex != 0) {
                    ssid = ""
                    for (network in WifiController.getInstance().getNetworkList()) {
                        if (network.equals(selectedItemName, ignoreCase = true)) {
                            ssid = network
                            break
                        }
                    }
                }
                wifiBuilder.setSSID(ssid)
                wifiBuilder.setSecurity(selectedSecurity)
                // Labels other than these three, such as an open network, set no password, user or
                // key.
                when {
                    security.equals("WPA2", ignoreCase = true) ->
                        wifiBuilder.setPassword(pass)
                    security.equals("WPA2(PEAP)", ignoreCase = true) -> {
                        wifiBuilder.setUser(editUser)
                        wifiBuilder.setPassword(pass)
                    }
                    security.equals("WEP", ignoreCase = true) -> {
                        wifiBuilder.setPassword(pass)
                        wifiBuilder.setKey(selectedPositionKey)
                    }
                }
            } else {
                // Clears the controller's current SSID as well, so later lookups by current SSID
                // find no network.
                wifiBuilder.setSaveConfigs("F")
                WifiController.getInstance().setCurrentSSID("")
                wifiBuilder.setSSID("")
            }
            // Only this branch runs validateHostSettings; a failure there has already posted its
            // own error dialog before null is returned.
            if (AlAccountSettings.isNonEngageManaged() && saveConfig) {
                val valid = validateHostSettings(radioId, spinnerPosition, editServerVal, editServer, validateIDPass)
                if (!valid) {
                    return null
                }
                // The wire values are "ipAddr"/"dmnNm" for discovery and "https"/"http" for the
                // connection, matching updateWifiBuilder.
                wifiBuilder.setDiscoveryType(if (radioBtnIpDnsCheck) "ipAddr" else "dmnNm")
                wifiBuilder.setServer(editServer)
                wifiBuilder.setSecureConnection(if (radioButtonSecuredUnsecuredCheck) "https" else "http")
            } else {
                // Also overwrites the hostConfig field, so a later setHostConfig with config null
                // shows these values.
                hostConfig =
                    WifiController.getInstance().getHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)

                wifiBuilder.setDiscoveryType(if (hostConfig!!.isIp()) "ipAddr" else "dmnNm")
                wifiBuilder.setServer(hostConfig?.getServer())
                wifiBuilder.setSecureConnection(if (hostConfig!!.isSecure()) "https" else "http")
            }
        }
        return wifiBuilder
    }

    fun checkIfConfigNonNull(): Boolean {
        return (config != null)
    }

    /**
     * Dereferences config with !!, so call checkIfConfigNonNull first. It is true only for a
     * discovery type of "ipAddr" in any case.
     */
    fun checkIfDscvryTypeIsIp(): Boolean {
        return (config!!.getDscvryTyp() != null && config!!.getDscvryTyp().lowercase(Locale.getDefault())
            .equals("ipAddr", ignoreCase = true))
    }

    fun checkIfHostConfigNonNull(): Boolean {
        return (hostConfig != null)
    }

    /**
     * Same precondition as checkIfDscvryTypeIsIp; true only when the secure-connection value is
     * "http", ignoring case.
     */
    fun checkIfScrConnHttp(): Boolean {
        return (config!!.getScrCnn() != null && config!!.getScrCnn()
            .equals("http", ignoreCase = true))
    }

    /**
     * True only when a Wi-Fi config exists and the current SSID is neither null nor the literal
     * "Off".
     */
    fun checkIfWifiSsidIsOn(): Boolean {
        return (WifiController.getInstance().getWifiConfig() != null
                && WifiController.getInstance().getCurrentSSID() != null
                && WifiController.getInstance().getCurrentSSID() != "Off")
    }

    /**
     * The safe calls make a missing config data or lock parameters object yield false rather than
     * throw.
     */
    fun checkWhetherUsbCommMode(): Boolean {
        return "usb".equals(
            DeviceSettingsController.getInstance().configData?.lockPrmtrs?.communicationMode,
            ignoreCase = true
        )
    }

    internal fun checkWifiComm(value: Boolean) {
        _checkWifiCommValidate.postValue(value)
    }

    /**
     * Does nothing unless checkWifi is true. A non-engage-managed account also needs
     * checkNonEngaged. For other accounts whose current web device is a KRILL_READER, it shows the
     * firmware-update notice instead of switching to Wi-Fi mode.
     */
    fun checkWifiCommValidated(checkWifi: Boolean, checkNonEngaged: Boolean) {
        if (checkWifi) {
            if (AlAccountSettings.isNonEngageManaged() && !checkNonEngaged) {
                return
            }
            if (!AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance()
                    .getCurrWebDevice()!!.deviceType === DeviceType.KRILL_READER
            ) {

                val showFirmwareUpdateDescription =
                    getApplication<Application>().applicationContext.getString(R.string.show_firmware_update)

                val noticeTitle =
                    getApplication<Application>().applicationContext.getString(R.string.generic_notice)
                _showInfoDialog.postValue(
                    Pair(
                        noticeTitle,
                        showFirmwareUpdateDescription
                    )
                )
            } else {
                updateWifiMode()
            }
        }
    }

    /**
     * Merges the stored network data with the current config inside the controller;
     * populateWifiData calls this before reading getNetworkList.
     */
    fun createNetworkList() {
        WifiController.getInstance()
            .createNetworkList(AlDeviceSettingsUtility.getStoreWifiNetworkData(), config)
    }

    /**
     * Shows saving progress, schedules a door sync, registers this object for device callbacks and
     * asks the device to update. wifiDataBuilder sets config only after this returns.
     */
    fun doorSyncConfig() {
        _setProgress.postValue(R.string.progress_saving)
        DoorSyncController.getInstance().setScheduleSync(true)
        DeviceSettingsController.getInstance()
            .registerListeners(this, null, getApplication<Application>().applicationContext)
        DeviceSettingsController.getInstance().updateDevice()
    }

    fun getSavedNetwork(networkSelectedItem: String): WifiData? {
        return WifiController.getInstance()
            .getSavedNetworkDataOnMatch(networkSelectedItem, WifiController.getInstance().getWifiNetworkCredentialsList())
    }

    /**
     * Returns an empty WifiData when the controller holds no Wi-Fi config; otherwise it copies
     * SSID, user, password and the mapped security type.
     */
    fun getWifiData(): WifiData {
        val wifiData = WifiData()
        val wifiConfig: WifiParameters? = WifiController.getInstance().getWifiConfig()
        if (wifiConfig != null) {
            wifiData.setSSID(wifiConfig.getSsid())
            wifiData.setUserName(wifiConfig.getUsrNm())
            wifiData.setPassword(wifiConfig.getPsswd())
            wifiData.setSecurity(WifiController.getInstance().getSecurityType(wifiConfig.getWifiSec()))
        }
        return wifiData
    }

    fun hasPermission(): Boolean {
        return permissionController.value.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())
    }

    fun hasRoleWifiPermission(): Boolean {
        return permissionController.value.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())
    }

    /**
     * True only when Wi-Fi is off and the current BLE device is not a KrillDevice.
     */
    fun ifWifiSettingsLayoutVisible(): Boolean {
        // If BLE Krill Reader skip Wifi configurations
        return (!WifiController.getInstance().isWifiOn()
                && DeviceSettingsController.getInstance().getCurrBleDevice() !is KrillDevice)
    }

    fun isCapturedMode(): Boolean {
        return DeviceSettingsController.getInstance().isCaptureMode()
    }

    fun isNonEngaged(): Boolean {
        return AlAccountSettings.isNonEngageManaged()
    }

    fun isUsbCommunicationModeSupported(): Boolean {
        return DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(
            DeviceSettingsController.getInstance().currWebDevice
        )
    }

    /**
     * Sets the flags before saveWifiConfig so the network list cannot pop up during the test. Only
     * this object's flag is set here; setIsTestingWifiConnection also updates WifiController.
     */
    fun layoutConnectionTestClick() {
        isTestingWifiConnection = true
        setIsPreventDialogShow(true)
        setIsNetworkRequest(false)
        saveWifiConfig()
    }

    /**
     * Clearing both flags lets updateViewsForSelectedWifiNetwork offer the network list again.
     */
    fun onCancel() {
        _resetUIElements.postValue(true)
        setIsNetworkRequest(false)
        setIsPreventDialogShow(false)
    }

    /**
     * Turning the switch off hides both the settings and host groups. Turning it on shows settings
     * and then sets the connection-test layout: hidden for a KRILL_READER on a
     * non-engage-unmanaged account, shown when the device reports Wi-Fi test capability, and left
     * unchanged otherwise. The host group appears only via showHostConfigView.
     */
    fun onCheckChanged(isSwitchChecked: Boolean) {
        if (!isSwitchChecked) {
            WifiController.getInstance().setWifiSwitch(false)
            _wifiSettingsLayout.postValue(View.GONE)
            _hostConfigGroup.postValue(View.GONE)
        } else {
            WifiController.getInstance().setWifiSwitch(true)
            _wifiSettingsLayout.postValue(View.VISIBLE)
            if (!AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance()
                    .getCurrWebDevice()!!.deviceType === DeviceType.KRILL_READER
            ) {
                _layoutConnectionTest.postValue(View.GONE)
            } else if (DeviceSettingsController.getInstance()
                    .isDeviceHavingWifiTestCapabilities(DeviceSettingsController.getInstance().currWebDevice!!
                        .components)
            ) {
                _layoutConnectionTest.postValue(View.VISIBLE)
            }
            showHostConfigView()
        }
    }

    fun onCreateView() {
        val  screenName = getApplication<Application>().applicationContext.getString(R.string.screen_device_more_settings_wifi)
        AlLog.trackScreen( screenName)
    }

    /**
     * Clears the request flag and drops the device listeners registered in onViewCreated and
     * doorSyncConfig.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        setIsNetworkRequest(false)
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    override fun onDeviceConfigError(e: Exception) {}

    override fun onCalibrateDPS() {}

    override fun onConnected() {}

    override fun onRunDiagnostics() {}

    /**
     * When USB communication mode is supported, the save result itself is not forwarded;
     * commModeUsbOnSaveIsChecked fires with true whether the save succeeded or not.
     */
    override fun onDeviceSave(saveSuccess: Boolean) {
        if (!isUsbCommunicationModeSupported()) {
            _onDeviceSave.postValue(saveSuccess)
        } else {
            _commModeUsbOnSaveIsChecked.postValue(true)
        }
    }

    /**
     * Shows a short disconnect snackbar, drops device listeners and signals onDisconnected.
     */
    override fun onDisconnected() {
        _snackbarMessage.postValue(
            Pair(Snackbar.LENGTH_SHORT, getApplication<Application>().applicationContext.getString(R.string.ui_lockDisconnected))
        )

        if (isNonEngaged()) {
            DeviceSettingsController.getInstance().unregisterListeners()
            _onDisconnected.postValue(true)
        } else if (!isNonEngaged()) {
            DeviceSettingsController.getInstance().unregisterListeners()
            _onDisconnected.postValue(true)
        }
    }

    /**
     * Dismisses progress first, so an error never leaves the spinner running.
     */
    override fun onError(error: BleException?) {
        _dismissProgress.postValue(true)

        _onErrorIsVisible.postValue(error)
    }

    override fun onError(error: Int) {
        _dismissProgress.postValue(true)
        _onErrorIsAdded.postValue(error)
    }

    /**
     * Codes 2, 1 and 4 each select their own message resource; any other code keeps the generic
     * Wi-Fi error. Clearing the request flag lets the network list be offered again after the
     * dialog.
     */
    fun onErrorImple(errorType: Int) {
        val title: String = getApplication<Application>().applicationContext.getString(R.string.generic_error)
        var message: String = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_generic_error)
        when (errorType) {
            2 ->
                message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_networks_unavailable)
            1 ->
                message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_off)
            4 ->
                message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_hmac_failed)
        }

        setIsNetworkRequest(false)

        _showDialogError.postValue(Pair(title, message))
    }

    /**
     * Paired with onResume; while paused, this object receives no WifiController callbacks.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        _showPasswordCheckBox.postValue(false)

        WifiController.getInstance().unregisterListener(this)
    }

    /**
     * Re-registers with WifiController and republishes the held scan results with the saved
     * credentials so the list is rebuilt.
     */
    override fun onResume(owner: LifecycleOwner) {

        super.onResume(owner)
        WifiController.getInstance().registerListener(this)

        _networkListAdapter.postValue(Pair(scanResults, WifiController.getInstance().getWifiNetworkCredentialsList()))
    }

    /**
     * The keys "ConfigExtra" and "HostConfigExtra" must match those read in onViewCreated; null
     * values are not stored.
     */
    fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (config != null) {
            savedInstanceState.putSerializable("ConfigExtra", config)
        }
        if (hostConfig != null) {
            savedInstanceState.putSerializable("HostConfigExtra", hostConfig)
        }
    }

    /**
     * Non-engage-managed accounts get the controller's pending builder, or a fresh one marked "T"
     * if none exists, for host settings. Other accounts only dismiss progress and signal that
     * saving is checked.
     */
    fun onSaveIsChecked() {
        if (isNonEngaged()) {
            var wifiDataBuilder = WifiController.getInstance().getWifiDataBuilder()
            if (wifiDataBuilder == null) {
                wifiDataBuilder = WifiData.Builder()
                wifiDataBuilder.setSaveConfigs("T");
            }
            _saveHostConfigSettings.postValue(wifiDataBuilder)
        } else {
            _dismissProgress.postValue(true)
            _onSaveIsChecked.postValue(true)
        }
    }

    /**
     * Saved credentials for the chosen SSID take precedence over the scanned entry's data. The
     * request flag is cleared even when data is null.
     */
    fun onSelection(data: WifiData?) {
        if (data != null) {
            AlLog.i("Selected Network = %s", data.getSSID())
            populateViewsOnWifiSecurity(data.getSecurityType())
            val savedNetworkData: WifiData? = WifiController.getInstance()
                .getSavedNetworkDataOnMatch(data.getSSID(), WifiController.getInstance().getWifiNetworkCredentialsList())

            if (savedNetworkData != null) {
                populateSelectedNetworkFields(savedNetworkData)
            } else {
                _updateDataForSelectedNetwork.postValue(data)
            }
        }
        setIsNetworkRequest(false)
    }

    /**
     * Restores state from the bundle, then registers for device callbacks and loads config, the
     * current SSID and hostConfig from the controllers. An absent config leaves the current SSID
     * empty.
     */
    fun onViewCreated(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ConfigExtra")) {
                config = savedInstanceState.getSerializable("ConfigExtra") as WifiParameters?
            }
            if (savedInstanceState.containsKey("HostConfigExtra")) {
                hostConfig = savedInstanceState.getSerializable("HostConfigExtra") as HostConfig?
            }
        }
        DeviceSettingsController.getInstance()
            .registerListeners(this, getApplication<Application>().applicationContext)
        firstPasswordChange = true
        config = WifiController.getInstance().getWifiConfig()

        WifiController.getInstance().setCurrentSSID(if (config == null) "" else config!!.getSsid())

        hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)
    }

    override fun onWifiControllerRead() {
        _onWifiControllerReadIsAdded.postValue(true)
    }

    override fun onWifiControllerWrite() {
        _onWifiControllerWriteIsAdded.postValue(true);
    }

    /**
     * One-shot: it unregisters itself, so only the read started by syncSuccessful dismisses the
     * progress.
     */
    override fun onWifiRead() {
        WifiController.getInstance().unregisterWifiReadListener(this)
        _dismissProgress.postValue(true)
    }

    /**
     * Replaces the contents rather than appending; a null list just empties scanResults.
     */
    fun onWifiScanResultImpl(scanResultList: List<WifiData>?) {
        AlLog.d(" Wifi Scan Results available")
        scanResults.clear()
        if (scanResultList != null) {
            scanResults.addAll(scanResultList)
        }
    }
    /**
     * Only forwards the raw list; scanResults changes when onWifiScanResultImpl is called.
     */
    override fun onWifiScanResults(wifiDataList: List<WifiData>?) {
        _onWifiScanResultsIsAdded.postValue(wifiDataList)
    }

    /**
     * Uses the first source that applies. Saved credentials for the item come first. If there are
     * none and the device has an active SSID, the form is filled from the device's current config.
     * Otherwise the SSID field is shown, the UI is reset and the request flag is cleared.
     */
    fun populateNetwork(selectedItem: String) {
        val savedNetworkData: WifiData? = WifiController.getInstance()
            .getSavedNetworkDataOnMatch(selectedItem, WifiController.getInstance().getWifiNetworkCredentialsList())

        if (savedNetworkData != null) {
            _layoutSSID.postValue(View.GONE)
            populateSelectedNetworkFields(savedNetworkData)
        } else {
            if (checkIfWifiSsidIsOn()) {
                _layoutSSID.postValue(View.GONE)
                val wifiData = WifiData()
                val wifiConfig: WifiParameters? = WifiController.getInstance().getWifiConfig()
                if (wifiConfig != null) {
                    wifiData.setSSID(wifiConfig.getSsid())
                    wifiData.setUserName(wifiConfig.getUsrNm())
                    wifiData.setPassword(wifiConfig.getPsswd())
                    wifiData.setSecurity(WifiController.getInstance().getSecurityType(wifiConfig.getWifiSec()))
                }
                populateSelectedNetworkFields(wifiData)
            } else {
                _layoutSSID.postValue(View.VISIBLE)
                _resetUIElements.postValue(true)
                setIsNetworkRequest(false)
            }
        }
    }

    /**
     * Every fill from stored data re-arms firstPasswordChange.
     */
    fun populateSelectedNetworkFields(data: WifiData) {
        _populateSelectedNetworkFields.postValue(data)
        firstPasswordChange = true
    }

    /**
     * Posts only true and only for the four known labels; any other type posts nothing.
     */
    internal fun populateViewsOnWifiSecurity(securityType: String) {
        when {
            securityType.equals("Open", ignoreCase = true) ->
                _openSecurityLayout.postValue(true)
            securityType.equals("WPA2", ignoreCase = true) ->
                _wpa2SecurityLayout.postValue(true)
            securityType.equals("WPA2(PEAP)", ignoreCase = true) ->
                _wpa2PeapSecurityLayout.postValue(true)
            securityType.equals("WEP", ignoreCase = true) ->
                _wepSecurityLayout.postValue(true)
        }
    }

    /**
     * Reloads config and hostConfig, rebuilds and posts the network list, and fills the form from
     * the device config. The security spinner position is the index of the config's value in
     * WIFI_SECURITY_VALUES, or -1 when absent. Index 2 fills user and password, 1 and 3 fill only
     * the password, and other indices fill neither.
     */
    internal fun populateWifiData() {
        config = WifiController.getInstance().getWifiConfig()
        hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)
        createNetworkList()

        _spinnerWifiNetwork.postValue(WifiController.getInstance().getNetworkList())
        if (WifiController.getInstance().getWifiConfig() != null) {
            _switchWifi.postValue(true)
            WifiController.getInstance().setWifiSwitch(true)
            if (config != null) {
                _editSSID.postValue(config!!.getSsid())
                val securitySelection: Int = WifiData.WIFI_SECURITY_VALUES.toList().indexOf(
                    config!!.getWifiSec()
                )

                _spinnerWifiSecuritySelection.postValue(securitySelection)
                when (securitySelection) {
                    2 -> {
                        _editUser.postValue(config!!.getUsrNm())
                        _editPassword.postValue(config!!.getPsswd())
                    }
                    1, 3 ->
                        _editPassword.postValue(config!!.getPsswd())
                }
            }
        }
        // When Wi-Fi is on and the current SSID has saved credentials, those replace the fields
        // just filled from the device config.
        if (WifiController.getInstance().isWifiOn()) {
            val savedNetworkData: WifiData? = WifiController.getInstance().getSavedNetworkDataOnMatch(
                WifiController.getInstance().getCurrentSSID(), WifiController.getInstance().getWifiNetworkCredentialsList()
            )

            if (savedNetworkData != null) {
                _layoutSSID.postValue(View.GONE)
                populateSelectedNetworkFields(savedNetworkData)
            }
        }
    }

    fun saveConfig() {
        _hideKeyboard.postValue(true)
        _switchWifiValidate.postValue(true)
    }

    fun saveNetworkList(wifiBuilder : WifiData.Builder, wifiController: WifiController, save: Boolean) {
        wifiController.saveNetworkList(wifiBuilder, save)
    }

    /**
     * Has three outcomes: a permission error dialog, the USB communication-mode prompt with
     * loading progress, or the Wi-Fi validation signal. USB support is checked only after
     * permission passes.
     */
    internal fun saveWifiConfig() {
        if (!hasPermission()) {
            _showDialogError.postValue(
                Pair(EngageApplication.instance.getApplicationContext().getString(R.string.generic_error),
                EngageApplication.instance.getApplicationContext().getString(R.string.ui_lockActionNotAllowed))
            )
        } else if (isUsbCommunicationModeSupported()) {
            _commModeUsbIsChecked.postValue(true)
            _setProgressLoad.postValue(true)
        } else {
            _hideKeyboard.postValue(true)
            _switchWifiValidate.postValue(true)
        }
    }

    fun setFirstPasswordChange(firstPasswordChange: Boolean) {
        this.firstPasswordChange = firstPasswordChange
    }

    /**
     * Prefers the device config over hostConfig and does nothing if both are null. The server
     * field uses the config's IP and falls back to its DNS name when the IP is null. Example:
     * scrCnn "HTTP" and dscvryTyp "dns" post (false, true) for both pairs.
     */
    fun setHostConfig() {
        if (config != null) {
            if (config!!.getScrCnn() != null && config!!.getScrCnn().equals("http", ignoreCase = true)) {
                _securedUnsecuredChecked.postValue(Pair<Boolean, Boolean>(false, true))
            } else {
                _securedUnsecuredChecked.postValue(Pair<Boolean, Boolean>(true, false))
            }
            if ((config!!.getDscvryTyp() != null) && config!!.getDscvryTyp().lowercase(Locale.getDefault())
                    .equals("ipAddr", ignoreCase = true)
            ) {
                _radioBtnIpDnsChecked.postValue(Pair<Boolean, Boolean>(true, false))
            } else {
                _radioBtnIpDnsChecked.postValue(Pair<Boolean, Boolean>(false, true))
            }
            _editServer.postValue(if (config!!.getIp() != null) config!!.getIp() else config!!.getIpDNS())
        } else if (hostConfig != null) {
            if (hostConfig!!.isSecure()) {
                _securedUnsecuredChecked.postValue(Pair(true, false))
            } else {
                _securedUnsecuredChecked.postValue(Pair(false, true))
            }
            if (hostConfig!!.isIp) {
                _radioBtnIpDnsChecked.postValue(Pair(true, false))
            } else {
                _radioBtnIpDnsChecked.postValue(Pair(false, true))
            }
            _editServer.postValue(hostConfig!!.server)
        }
    }

    fun setIsNetworkRequest(requesting: Boolean) {
        isNetworkListRequest = requesting
    }

    fun setIsPreventDialogShow(preventing: Boolean) {
        isPreventDialogShow = preventing
    }

    /**
     * Keeps WifiController's testing flag in step with this object's flag;
     * setTestingWifiConnection changes only the local one.
     */
    fun setIsTestingWifiConnection(isTestingConnection: Boolean) {
        WifiController.getInstance().setIsTestingWifiConnection(isTestingConnection)
        this.isTestingWifiConnection = isTestingConnection
    }

    fun setTestingWifiConnection(isTestingWifiConnection: Boolean) {
        this.isTestingWifiConnection = isTestingWifiConnection
    }

    internal fun setSavedWifiNetwork(networkName: String?) {
        val savedNetworkData: WifiData? = WifiController.getInstance().getSavedNetworkDataOnMatch(
            networkName, WifiController.getInstance().getWifiNetworkCredentialsList()
        )
        if (savedNetworkData != null) {
            _layoutSSID.postValue(View.GONE)
            populateSelectedNetworkFields(savedNetworkData)
        }
    }

    fun setWifiLayoutValue(value: Boolean) {
        _isWifiOn.postValue(value)
    }

    /**
     * Acts only for non-engage-managed accounts. hostConfig is refreshed only when there is no
     * device config, then the switch is checked and the host group is shown.
     */
    internal fun showHostConfigView() {
        if (AlAccountSettings.isNonEngageManaged()) {
            if (config == null) {
                hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)
            }

            if (AlAccountSettings.isNonEngageManaged()) {
                _switchWifiIsChecked.postValue(true)
            }
            _hostConfigGroup.postValue(View.VISIBLE)
        }
    }

    /**
     * Needs a non-empty label and SSID. WPA2, WPA2(PEAP) and WEP also need a password, and
     * WPA2(PEAP) also needs a username. Example: WPA2(PEAP) with SSID "Lab", a password and an
     * empty username returns false and posts the invalid-configuration dialog. An index outside
     * WIFI_SECURITY_LABELS throws.
     */
    fun switchWifiValidate(selectedSecurity: Int, ssid: String, password: String, username: String): Boolean {
        var validData = false
        val security = WifiData.WIFI_SECURITY_LABELS[selectedSecurity]
        if (!TextUtils.isEmpty(security) && !TextUtils.isEmpty(ssid)) {
            validData = true
        }
        if ("WPA2".equals(security, ignoreCase = true) || "WPA2(PEAP)".equals(security, ignoreCase = true)
            || "WEP".equals(security, ignoreCase = true)
        ) {
            if (validData && !TextUtils.isEmpty(password)) {
                validData = true
            } else validData = false
        }

        if ("WPA2(PEAP)".equals(security, ignoreCase = true)) {
            if (validData == true && !TextUtils.isEmpty(username)) {
                validData = true
            } else validData = false
        }

        if (!validData) {
            val  title: String = getApplication<Application>().applicationContext.getString(R.string.generic_error)
            val  message: String = getApplication<Application>().applicationContext.getString(R.string.invalid_wifi_configuration)
            _showDialogError.postValue(Pair(title, message))
        }
        return validData
    }

    /**
     * Ends the scheduled sync and then starts the post-save read. onWifiRead, registered here,
     * closes the progress when the read completes.
     */
    fun syncSuccessful() {
        AlLog.i("Wifi data written")
        DoorSyncController.getInstance().setScheduleSync(false)
        DoorSyncController.getInstance().unRegisterUIListener()
        WifiController.getInstance().registerWifiReadListener(this)

        _setProgress.postValue(R.string.progress_reading_configuration)

        WifiController.getInstance().readAfterSavingWifi();
    }

    /**
     * A real network choice hides the SSID field and fills saved credentials if any exist.
     * Otherwise the scan results are offered once: the request flag stays set until onSelection,
     * onCancel, onErrorImple, populateNetwork's fallback, onDestroy or a connection test clears
     * it.
     */
    internal fun updateViewsForSelectedWifiNetwork(isNetworkSelected: Boolean, spinnerWifiNetwork: String) {
        if (isNetworkSelected && !spinnerWifiNetwork.equals(ADD_NEW_NETWORK_TEXT)) {
            _layoutSSID.postValue(View.GONE)
            val savedNetworkData: WifiData? = WifiController.getInstance().getSavedNetworkDataOnMatch(
                spinnerWifiNetwork, WifiController.getInstance().getWifiNetworkCredentialsList()
            );
            if (savedNetworkData != null) {
                populateSelectedNetworkFields(savedNetworkData);
            }
        } else if (!isNetworkListRequest && !isPreventDialogShow) {
            setIsNetworkRequest(true)
            _layoutSSID.postValue(View.VISIBLE)
            _availableNetworks.postValue(scanResults)
        }
    }

    fun updateWebDeviceMode() {
        DeviceSettingsController.getInstance().updateWebDeviceMode()
    }

    /**
     * Uses the same discovery and connection wire values as builderWifi.
     */
    fun updateWifiBuilder(
        builder: WifiData.Builder,
        radioButtonIpDnsCheck: Boolean,
        editServer: String,
        securedUnsecuredCheck: Boolean
    ) {
        builder.setDiscoveryType(if (radioButtonIpDnsCheck) "ipAddr" else "dmnNm")
        builder.setServer(editServer)
        builder.setSecureConnection(if (securedUnsecuredCheck) "https" else "http")
    }

    /**
     * Mutates the shared configData in place and posts that same object; usbCommModeValidated does
     * the same with "usb".
     */
    fun updateWifiMode() {
        DeviceSettingsController.getInstance().configData.lockPrmtrs.communicationMode = "wifi"
        _updateDevice.postValue(DeviceSettingsController.getInstance().configData)
    }

    fun usbCommMode() {
        _usbCommModeValidate.postValue(true)
    }

    /**
     * A non-engage-managed account that did not select USB mode leaves the mode unchanged.
     */
    fun usbCommModeValidated(isUsbCommModeSelected: Boolean) {
        if (AlAccountSettings.isNonEngageManaged() && !isUsbCommModeSelected) {
            return
        }
        DeviceSettingsController.getInstance().configData.lockPrmtrs.communicationMode = "usb"
        _updateDevice.postValue(DeviceSettingsController.getInstance().configData)
    }

    /**
     * Checks run in order, and the first failure posts its dialog and returns false. A value of -1
     * in either index always fails, even when validateIDPass is false. An empty editServer fails
     * only when validateIDPass is true. editServerTrim is then format-checked as an IP or a DNS
     * name, according to which radio id is checked.
     */
    internal fun validateHostSettings(
        checkedRadioButton: Int,
        spinnerPosition: Int,
        editServer: String,
        editServerTrim: String,
        validateIDPass: Boolean
    ): Boolean {
        if (checkedRadioButton == -1 || spinnerPosition == -1 || (editServer.length == 0 && validateIDPass)) {
            _showDialogError.postValue(Pair(
                EngageApplication.instance.getApplicationContext().getString(R.string.generic_error),
                EngageApplication.instance.getApplicationContext().getString(R.string.ui_invalidHostConfig))
            );
            return false;
        }
        if (checkedRadioButton == R.id.radioIp && !ValidationUtility.isValidIp(editServerTrim) && validateIDPass) {
            _showDialogError.postValue(Pair(
                EngageApplication.instance.getApplicationContext().getString(R.string.generic_error),
                EngageApplication.instance.getApplicationContext().getString(R.string.ui_invalidIPAddressMessage))
            );
            return false;
        }
        if (checkedRadioButton == R.id.radioDns && !ValidationUtility.validDNS(editServerTrim) && validateIDPass) {
            _showDialogError.postValue(Pair(
                EngageApplication.instance.getApplicationContext().getString(R.string.generic_error),
                EngageApplication.instance.getApplicationContext().getString(R.string.ui_invalidDNSServerMessage))
            );
            return false;
        }
        return true;
    }

    /**
     * Stores the builder in the controller, converts it to parameters and writes them into
     * configData before writing host settings. UnAuthorizedException and IllegalArgumentException
     * become error dialogs using the exception message.
     */
    fun wifiBuilder(builder: WifiData.Builder) {
        val wifiController: WifiController = WifiController.getInstance()
        wifiController.setWifiDataBuilder(builder)
        config = wifiController.wifiDataToParameter(builder.build())
        DeviceSettingsController.getInstance().configData.setWifiPrmtrs(config)

        try {
            WifiController.getInstance().registerListener(this)
            wifiController.writeHostConfig(builder, getApplication<Application>().applicationContext)
        } catch (e: UnAuthorizedException) {
            _showDialogError.postValue(Pair(
                getApplication<Application>().applicationContext.getString(R.string.generic_error), e.message!!)
            )
        } catch (e: IllegalArgumentException) {
            _showDialogError.postValue(Pair(
                getApplication<Application>().applicationContext.getString(R.string.generic_error), e.message!!)
            )
        }
    }

    fun wifiCommMode() {
        _wifiCommModeValidate.postValue(true)
    }

    /**
     * A null builder, an invalid IP or missing permission each post a different error and write
     * nothing. Otherwise it records the SSID and builder in the controller. For HMAC-capable
     * devices it starts a door sync and updates configData; for others it writes Wi-Fi directly
     * with the temporary key.
     */
    fun wifiDataBuilder(builder: WifiData.Builder?) {
        if (builder != null) {
            var trimmedText: String = ""
            val wifiData: WifiData? = builder.build()
            if (!WifiController.getInstance().isValidIPAddress(wifiData)) {
                _showDialogError.postValue(Pair(
                    getApplication<Application>().applicationContext.getString(R.string.generic_error),
                    getApplication<Application>().applicationContext.getString(R.string.ui_invalidIPAddressMessage))
                )
            } else if (!hasPermission()) {
                _showDialogErrorMsg.postValue(
                    BleException(EngageApplication.instance.getApplicationContext().getString(R.string.permission_denied))
                )
            } else {
                val wifiController: WifiController = WifiController.getInstance()
                wifiController.setCurrentSSID(if (wifiData != null) wifiData.getSSID() else "")
                wifiController.setWifiDataBuilder(builder)
                // The object returned by PreferenceUtility.copyObject, not builder itself, is what
                // gets posted for saving the network list.
                val copy = PreferenceUtility.copyObject(builder) as WifiData.Builder?
                if (wifiData != null) {
                    val ssid: String? = wifiData.getSSID()
                    ssid?.let {
                        // start index loop until ssid content length
                        var startIndex: Int = 0
                        // last index of ssid content
                        var endIndex: Int = 0
                        // boolean flag to denote trimming of leading characters is completed
                        var startTrimmed = false
                        // initialize endIndex
                        endIndex = ssid.length - 1
                        //using the value of startTrimmed we can decide to find the space or non
                        // space character and keep shrinking from either the start or the end
                        while (startIndex <= endIndex) {
                            // Any character with code 32 or below counts as blank. Example: "
                            // Home " moves startIndex to 2 and endIndex from 6 to 5, giving
                            // "Home"; an all-blank SSID ends with startIndex past endIndex and
                            // yields "".
                            val endAscii: Int = ssid[if (!startTrimmed) startIndex else endIndex].code;
                            val isSpaceFound: Boolean = endAscii <= 32;
                            if (!startTrimmed) {
                                if (!isSpaceFound) startTrimmed = true else startIndex++
                            } else {
                                if (!isSpaceFound) {
                                    break;
                                } else {
                                    endIndex--
                                }
                            }
                        }
                        trimmedText = ssid.substring(startIndex, endIndex + 1)
                    }
                }
                // The trimmed text only decides whether to post; the posted builder keeps the SSID
                // as entered. A blank or null SSID skips saving the network list.
                if (!TextUtils.isEmpty(trimmedText) && copy != null) _switchSaveNetworksIsChecked
                    .postValue(
                        Pair<WifiData.Builder, WifiController>(
                            copy,
                            wifiController
                        )
                    )
                _setProgressLoad.postValue(true)
                // config is set after doorSyncConfig has already started the device update.
                if (DeviceSettingsController.getInstance().canDeviceSupportHmac()) {
                    doorSyncConfig()
                    config = wifiController.wifiDataToParameter(wifiData)
                    DeviceSettingsController.getInstance().getConfigData().setWifiPrmtrs(config)
                } else {
                    // No config or configData update happens on this path.
                    wifiController.writeWifi(wifiData, EngageApplication.getTempKey())
                }
            }
        } else {
            _showDialogError.postValue(Pair(getApplication<Application>().applicationContext.getString(R.string.generic_error),
                getApplication<Application>().applicationContext.getString(R.string.ui_bleErrorInvalidWifiConfig)
            ))
        }
    }

}
