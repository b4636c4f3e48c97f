/*
 * Keeps a gateway's editable IP settings for a settings screen and moves them between a
 * GatewayConfigData object and the attached view. setConfigurations stores the config and mode,
 * then calls onViewCreated, which reads configView in static-IP or IP-client mode, so onAttach
 * must run first or the lateinit access throws. updateConfig copies view fields back into the
 * gateway IP mode config and sets the host protocol, and validateConfigSettings then checks those
 * stored values rather than the view. LiveData fields carry mode, client-mode support,
 * missing-profile and save events to observers through postValue.
 */
package com.telmetia.stingray.device.domain

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.device.domain.IIpConfigurationController.IpErrorPair
import com.telmetia.stingray.device.domain.IIpConfigurationController.ValidationError
import com.telmetia.stingray.device.domain.IIpConfigurationController.ValidationErrorType
import com.telmetia.stingray.device.ui.IGatewayIpConfigView
import org.apache.commons.lang3.StringUtils

class GatewayIpConfigurationViewModel(application: Application) : AndroidViewModel(application), IIpConfigurationController {
    private val _ipModeLvData = MutableLiveData<GatewayDevice.IpMode>()
    val _ipModeDisplayLvData = MutableLiveData<GatewayDevice.IpMode>()
    val _emptyProfileLvData = MutableLiveData<Boolean>()
    val _ipClientModeSupportedLvData = MutableLiveData<Boolean>()
    val _saveSettingsLvData = MutableLiveData<Boolean>()
    /**
     * One listener instance is kept so that the object unregistered in onDetach is the same one
     * registered in onAttach; each save signal posts true to the save LiveData.
     */
    val saveListener = DeviceSettingsController.SaveListener { _saveSettingsLvData.postValue(true) }

    /**
     * Read by onViewCreated and updateConfig; reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configView: IGatewayIpConfigView
    /**
     * Stays null until setConfigurations; while null, the config getters return null,
     * isIpClientModeSupported is false and updateConfig does nothing.
     */
    private var configData: GatewayConfigData? = null
    /**
     * Gives Java callers an isHasPermission getter instead of getHasPermission.
     */
    @get:JvmName("isHasPermission")
    var hasPermission: Boolean = false

    /**
     * Starts as zeroConf until setConfigurations or setIpMode changes it.
     */
    private var ipMode: GatewayDevice.IpMode = GatewayDevice.IpMode.zeroConf

    /**
     * A null ipMode keeps the current mode, and a stored discovery method other than unknown then
     * overrides the argument; passing zeroConf with a stored staticIP leaves ipMode as staticIP.
     */
    fun setConfigurations(ipMode: GatewayDevice.IpMode?, configData: GatewayConfigData, hasPermission: Boolean){
        ipMode?.also {
            this.ipMode = it
        }
        this.configData = configData
        this.hasPermission = hasPermission

        getGatewayIpModeConfig()?.let {
            if(it.discoveryMethod != GatewayDevice.IpMode.unknown) {
                this.ipMode = it.discoveryMethod!!
            }
        }

        // Runs only after mode and config are stored, so the view is filled from the final values.
        onViewCreated()
    }

    override fun getConfigData(): GatewayConfigData? {
        return configData
    }

    fun getGatewayIpModeConfig(): GatewayIpModeConfig? {
        return configData?.gatewayDeviceInfo?.gatewayIpModeConfig
    }

    fun getGatewayParameters(): GatewayParameters? {
        return configData?.gatewayDeviceInfo?.gatewayParameters
    }

    val emptyProfileLvData: LiveData<Boolean>
        get() = _emptyProfileLvData

    override fun getIpMode(): GatewayDevice.IpMode {
        return ipMode
    }

    override fun setIpMode(mode: GatewayDevice.IpMode?){
        // A null argument leaves the current mode unchanged.
        ipMode = mode ?: ipMode
    }

    override fun isIpClientModeSupported(): Boolean {
         // The feature list holds strings, so the enum is matched through its toString; a missing
         // config or list gives false.
         return configData?.gatewayDeviceInfo?.gatewayFeatureList?.contains(GatewayDevice.GatewaySupportedFeatures.ipClientMode.toString()) ?: false
    }

    val ipClientModeSupportedLvData: LiveData<Boolean>
        get() = _ipClientModeSupportedLvData

    fun onAttach(configView: IGatewayIpConfigView) {
        this.configView = configView
        DeviceSettingsController.getInstance().registerSaveListener(saveListener)
    }

    fun onDetach() {
        DeviceSettingsController.getInstance().unregisterSaveListener(saveListener)
    }

    val ipModeLvData: LiveData<GatewayDevice.IpMode>
        get() = _ipModeLvData
    val ipModeDisplayLvData: LiveData<GatewayDevice.IpMode>
        get() = _ipModeDisplayLvData

    fun onResume() {
        // Posting both values again on every resume lets observers refresh the display even if
        // nothing changed.
        _ipModeDisplayLvData.postValue(ipMode)
        _ipClientModeSupportedLvData.postValue(isIpClientModeSupported())
    }

    fun onStart() {
        // Only ever posts true, and only when no profile is set; it never posts false.
        if (EngageApplication.getProfile() == null) {
            _emptyProfileLvData.postValue(true)
        }
    }

    override fun onViewCreated() {
        _ipModeLvData.postValue(ipMode)

        // Fill views in fixed IP mode if necessary
        if (ipMode == GatewayDevice.IpMode.staticIP) {
            // Captured before apply, because inside apply the receiver is the IP mode config, not
            // the view.
            val view = configView
            getGatewayIpModeConfig()?.apply {
                view.fixedIpAddrEditText = fixedIpAddr
                view.defaultIpEditText = defGatewayIpAddr
                view.netmaskEditText = netmask
                view.ipDnsAddrEditText = ipDnsAddr
                view.altDnsAddrEditText = altDnsAddr
            }
        }

        // Fill views in IP client mode if necessary
        if (isIpClientModeSupported()) {
            // Client fields and the checkbox are filled only when the stored host protocol is
            // already IpClientMode.
            if (getGatewayParameters()?.hostProtocol == GatewayDevice.GatewayMode.IpClientMode) {
                val view = configView
                getGatewayIpModeConfig()?.let {
                    view.ipBehindFirewallCheckboxEnabled = true
                    view.serverUrlEditText = it.ipServerURL
                    view.caServerUrlEditText = it.caServerURL
                    view.keepAlive = it.wsKeepAlive
                }
            }
        }
    }

    /**
     * Writes the view back into the stored config, with ipMode becoming the discovery method; it
     * must run before validateConfigSettings for the view's values to be checked.
     */
    override fun updateConfig() {
        getGatewayIpModeConfig()?.let {
            val view = configView
            it.discoveryMethod = ipMode
            if (ipMode === GatewayDevice.IpMode.staticIP) {
                it.fixedIpAddr = view.fixedIpAddrEditText
                it.defGatewayIpAddr = view.defaultIpEditText
                it.netmask = view.netmaskEditText
                it.ipDnsAddr = view.ipDnsAddrEditText
                it.altDnsAddr = view.altDnsAddrEditText
            } else {
                // Leaving a non-static mode clears the five address fields, so old static values
                // are not kept in the config.
                it.fixedIpAddr = ""
                it.defGatewayIpAddr = ""
                it.netmask = ""
                it.ipDnsAddr = ""
                it.altDnsAddr = ""
            }

            // The checkbox chooses the host protocol; when it is unticked the URL and keep-alive
            // fields are not touched and keep their earlier values.
            if (isIpClientModeSupported() && view.ipBehindFirewallCheckboxEnabled) {
                getGatewayParameters()?.let { gatewayParameters -> gatewayParameters.hostProtocol = GatewayDevice.GatewayMode.IpClientMode }

                it.ipServerURL = view.serverUrlEditText
                it.caServerURL = view.caServerUrlEditText
                it.wsKeepAlive = view.keepAlive
            } else {
                getGatewayParameters()?.let { gatewayParameters ->gatewayParameters.hostProtocol = GatewayDevice.GatewayMode.IpMode }
            }
        }
    }

    /**
     * Returns the first error found, or null; the IpMode and IpClientMode branches cannot both
     * apply, because each one tests a different host protocol value.
     */
    override fun validateConfigSettings(): IpErrorPair? {
        if (getGatewayParameters()?.hostProtocol == GatewayDevice.GatewayMode.IpMode) {
            if (getGatewayIpModeConfig()?.discoveryMethod === GatewayDevice.IpMode.staticIP) {
                errorPairForIpValidation?.apply { return this }
            }
        }

        if (isIpClientModeSupported() && getGatewayParameters()?.hostProtocol == GatewayDevice.GatewayMode.IpClientMode) {
            if (getGatewayIpModeConfig()?.discoveryMethod === GatewayDevice.IpMode.staticIP) {
                errorPairForIpValidation?.apply { return this }
            }

            // IP Server Config: server URL, CA server URL and keep-alive are all required
            if (StringUtils.isNotEmpty(getGatewayIpModeConfig()?.ipServerURL) && StringUtils.isNotEmpty(getGatewayIpModeConfig()?.caServerURL) && getGatewayIpModeConfig()?.wsKeepAlive != null) {
                // The outer check only rules out null, so an empty keep-alive string still reaches
                // here and gives REQUIRED_DATA_MISSING.
                if (StringUtils.isEmpty(getGatewayIpModeConfig()?.wsKeepAlive)) {
                    return IpErrorPair(ValidationErrorType.GENERIC, ValidationError.REQUIRED_DATA_MISSING)
                }

                // Starts as invalid and is cleared only by a parseable integer in 1..3600: "60"
                // passes, while "0" and "abc" fail, the latter through the caught
                // NumberFormatException.
                var isWsKeepAliveInvalid = true
                try {
                    val keepAliveTimeSeconds = getGatewayIpModeConfig()?.wsKeepAlive!!.toInt()
                    if (keepAliveTimeSeconds in MIN_WS_KEEPALIVE_TIME..MAX_WS_KEEPALIVE_TIME) {
                        isWsKeepAliveInvalid = false
                    }
                } catch(e: NumberFormatException) {
                }

                if (isWsKeepAliveInvalid) {
                    return IpErrorPair(ValidationErrorType.GENERIC, ValidationError.INVALID_KEEP_ALIVE_TIME)
                }

                // For each URL the protocol is checked before the address format, so a URL that
                // fails both reports the protocol error.
                if (!ValidationUtility.isValidIpServerProtocol(getGatewayIpModeConfig()?.ipServerURL)) {
                    return IpErrorPair(ValidationErrorType.GENERIC, ValidationError.INVALID_SERVER_URL_FORMAT)
                }
                if (!ValidationUtility.isValidIpServerAddressFormat(getGatewayIpModeConfig()?.ipServerURL)) {
                    return IpErrorPair(ValidationErrorType.CONFIG, ValidationError.INVALID_SERVER_URL_FORMAT)
                }
                if (!ValidationUtility.isValidCaServerProtocol(getGatewayIpModeConfig()?.caServerURL)) {
                    return IpErrorPair(ValidationErrorType.CONFIG, ValidationError.INVALID_CA_SERVER_URL_FORMAT)
                }
                if (!ValidationUtility.isValidCaServerAddressFormat(getGatewayIpModeConfig()?.caServerURL)) {
                    return IpErrorPair(ValidationErrorType.GENERIC, ValidationError.INVALID_CA_SERVER_URL_FORMAT)
                }
            } else {
                // At least one config value is missing
                return IpErrorPair(ValidationErrorType.CONFIG, ValidationError.REQUIRED_DATA_MISSING)
            }
        }

        // Also reached when there is no config: hostProtocol is then null and client mode is
        // unsupported, so neither branch runs.
        return null
    }

    /**
     * All five fields are checked for emptiness before any format check, so one empty field gives
     * REQUIRED_DATA_MISSING even if another is malformed; without a config every field counts as
     * empty.
     */
    val errorPairForIpValidation: IpErrorPair?
        get() = when {
            StringUtils.isEmpty(getGatewayIpModeConfig()?.fixedIpAddr) || StringUtils.isEmpty(getGatewayIpModeConfig()?.defGatewayIpAddr) ||
                    StringUtils.isEmpty(getGatewayIpModeConfig()?.netmask) || StringUtils.isEmpty(getGatewayIpModeConfig()?.ipDnsAddr) ||
                    StringUtils.isEmpty(getGatewayIpModeConfig()?.altDnsAddr) -> {
                IpErrorPair(ValidationErrorType.CONFIG, ValidationError.REQUIRED_DATA_MISSING)
            }
            // The netmask goes through the same isValidIp check as the four addresses.
            !ValidationUtility.isValidIp(getGatewayIpModeConfig()?.fixedIpAddr) || !ValidationUtility.isValidIp(getGatewayIpModeConfig()?.defGatewayIpAddr) ||
                    !ValidationUtility.isValidIp(getGatewayIpModeConfig()?.netmask) || !ValidationUtility.isValidIp(getGatewayIpModeConfig()?.ipDnsAddr) ||
                    !ValidationUtility.isValidIp(getGatewayIpModeConfig()?.altDnsAddr) -> {
                IpErrorPair(ValidationErrorType.CONFIG, ValidationError.INVALID_IP)
            }
            else -> null
        }

    val saveSettingsLvData: LiveData<Boolean>
        get() = _saveSettingsLvData

    companion object {
        /**
         * Inclusive bounds for the keep-alive range test in validateConfigSettings.
         */
        private const val MIN_WS_KEEPALIVE_TIME = 1
        private const val MAX_WS_KEEPALIVE_TIME = 3600
    }
}
