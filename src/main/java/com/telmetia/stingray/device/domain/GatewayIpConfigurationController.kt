/*
 * Connects a gateway's stored IP configuration to a view that edits it. The constructor picks the
 * starting IP mode from the stored discovery method, falling back to zero-conf. onViewCreated
 * copies stored values into the view, and updateConfig copies the view back into the shared
 * GatewayIpModeConfig and GatewayParameters. validateConfigSettings checks what updateConfig
 * wrote, so it must be called after updateConfig. Both config objects are fetched fresh from
 * configData on every access, and IP-client settings are handled only when the gateway's feature
 * list includes the ipClientMode feature.
 */
package com.telmetia.stingray.device.domain

import com.telmetia.blecore.central.devices.GatewayDevice.GatewayMode
import com.telmetia.blecore.central.devices.GatewayDevice.GatewaySupportedFeatures
import com.telmetia.blecore.central.devices.GatewayDevice.IpMode
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters
import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.device.ui.IGatewayIpConfigView
import org.apache.commons.lang3.StringUtils

/**
 * Takes care of handling the various states of IP configuration. By default the zero-conf IP mode is used.
 */

class GatewayIpConfigurationController(@JvmField val configData: GatewayConfigData, @JvmField val configView: IGatewayIpConfigView) : IIpConfigurationController {

    /**
     * Recomputed from configData on each read; null when gatewayDeviceInfo or its mode config is
     * absent.
     */
    val gatewayIpModeConfig: GatewayIpModeConfig?
        get() = configData.gatewayDeviceInfo?.gatewayIpModeConfig

    val gatewayParameters: GatewayParameters?
        get() = configData.gatewayDeviceInfo?.gatewayParameters

    /**
     * Starts as zero-conf and may be replaced by init or setIpMode; updateConfig writes it into
     * the stored discovery method.
     */
    @JvmField
    var ipMode = IpMode.zeroConf

    init {
        val isGatewayDataValid = gatewayParameters != null && gatewayIpModeConfig != null
        // Missing data is only logged; construction still completes, and later methods skip their
        // work when these objects are null.
        if (!isGatewayDataValid) {
            AlLog.w("Invalid gateway configuration data")
        }

        // A stored method overrides the default unless it is null or unknown; e.g. stored staticIP
        // gives ipMode staticIP, while stored unknown leaves zeroConf.
        gatewayIpModeConfig?.discoveryMethod?.let {
            if (it != IpMode.unknown) {
                ipMode = it
            }
        }
    }

    override fun getConfigData(): GatewayConfigData {
        return configData
    }

    override fun getIpMode(): IpMode {
        return ipMode
    }

    /**
     * It assumes the fields population is done by user.
     * @return IpErrorPair
     */
    fun getErrorPairForIpValidation(): IIpConfigurationController.IpErrorPair? {
        // A local copy is needed so the null check smart-casts, since the property getter could
        // return a different object on each read.
        val gatewayIpModeConfig = gatewayIpModeConfig
        // StringUtils.isEmpty treats null and "" alike, so any one missing field of the five
        // yields REQUIRED_DATA_MISSING before any format check runs.
        if (gatewayIpModeConfig == null
                || StringUtils.isEmpty(gatewayIpModeConfig.fixedIpAddr)
                || StringUtils.isEmpty(gatewayIpModeConfig.defGatewayIpAddr)
                || StringUtils.isEmpty(gatewayIpModeConfig.netmask)
                || StringUtils.isEmpty(gatewayIpModeConfig.ipDnsAddr)
                || StringUtils.isEmpty(gatewayIpModeConfig.altDnsAddr)) {
            return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.CONFIG, IIpConfigurationController.ValidationError.REQUIRED_DATA_MISSING)
        }

        // Reached only when all five fields are non-empty; the netmask and both DNS addresses go
        // through the same isValidIp check as the host address.
        if (!ValidationUtility.isValidIp(gatewayIpModeConfig.fixedIpAddr) || !ValidationUtility.isValidIp(gatewayIpModeConfig.defGatewayIpAddr) || !ValidationUtility.isValidIp(gatewayIpModeConfig.netmask) || !ValidationUtility.isValidIp(gatewayIpModeConfig.ipDnsAddr) || !ValidationUtility.isValidIp(gatewayIpModeConfig.altDnsAddr)) {
            return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.CONFIG, IIpConfigurationController.ValidationError.INVALID_IP)
        }

        // Null signals that no validation error was found.
        return null
    }

    /**
     * Populates the static IP settings and the IP client settings from the current configuration.
     */
    override fun onViewCreated() {
        // Only static IP mode fills the address fields; in other modes the view's address fields
        // are left untouched.
        when {
            ipMode == IpMode.staticIP -> {
                val gatewayIpModeConfig = gatewayIpModeConfig
                if (gatewayIpModeConfig != null) {
                    configView.setFixedIpAddrEditText(gatewayIpModeConfig.fixedIpAddr)
                    configView.setDefaultIpEditText(gatewayIpModeConfig.defGatewayIpAddr)
                    configView.setNetmaskEditText(gatewayIpModeConfig.netmask)
                    configView.setIpDnsAddrEditText(gatewayIpModeConfig.ipDnsAddr)
                    configView.setAltDnsAddrEditText(gatewayIpModeConfig.altDnsAddr)
                }
            }
        }
        // The firewall checkbox and the server fields are filled only when the feature is
        // supported and the stored host protocol is already IpClientMode.
        if (isIpClientModeSupported()) {
            val gatewayParameters = gatewayParameters
            if (gatewayParameters != null) {
                if (gatewayParameters.hostProtocol == GatewayMode.IpClientMode) {
                    val gatewayIpModeConfig = gatewayIpModeConfig
                    if (gatewayIpModeConfig != null) {
                        configView.setIpBehindFirewallCheckboxEnabled(true)
                        configView.setServerUrlEditText(gatewayIpModeConfig.ipServerURL)
                        configView.setCaServerUrlEditText(gatewayIpModeConfig.caServerURL)
                        configView.setKeepAlive(gatewayIpModeConfig.wsKeepAlive)
                    }
                }
            }
        }
    }

    override fun setIpMode(ipMode: IpMode?) {
        // A null argument keeps the current mode instead of clearing it.
        this.ipMode = ipMode ?: this.ipMode
    }

    /**
     * Stores the ip settings entered in the view into the current configuration.
     */
    override fun updateConfig() {
        val gatewayIpModeConfig = gatewayIpModeConfig
        if (gatewayIpModeConfig != null) {
            gatewayIpModeConfig.discoveryMethod = ipMode
            if (ipMode == IpMode.staticIP) {
                gatewayIpModeConfig.fixedIpAddr = configView.getFixedIpAddrEditText()
                gatewayIpModeConfig.defGatewayIpAddr = configView.getDefaultIpEditText()
                gatewayIpModeConfig.netmask = configView.getNetmaskEditText()
                gatewayIpModeConfig.ipDnsAddr = configView.getIpDnsAddrEditText()
                gatewayIpModeConfig.altDnsAddr = configView.getAltDnsAddrEditText()
            } else {
                // Non-static modes overwrite the five address fields with empty strings, so
                // earlier static values do not remain in the config.
                gatewayIpModeConfig.fixedIpAddr = ""
                gatewayIpModeConfig.defGatewayIpAddr = ""
                gatewayIpModeConfig.netmask = ""
                gatewayIpModeConfig.ipDnsAddr = ""
                gatewayIpModeConfig.altDnsAddr = ""
            }

            // The host protocol follows the checkbox; when the feature is unsupported, the
            // protocol is set to IpMode and the URL and keep-alive fields are left as they were.
            if (isIpClientModeSupported() && configView.getIpBehindFirewallCheckboxEnabled()) {
                gatewayParameters?.hostProtocol = GatewayMode.IpClientMode

                gatewayIpModeConfig.ipServerURL = configView.getServerUrlEditText()
                gatewayIpModeConfig.caServerURL = configView.getCaServerUrlEditText()
                gatewayIpModeConfig.wsKeepAlive = configView.getKeepAlive()
            } else {
                gatewayParameters?.hostProtocol = GatewayMode.IpMode
            }
        }
    }

    /**
     * Validates the fields shown on UI. This function depends on updateConfig() having being called.
     * @return IpErrorPair
     */
    override fun validateConfigSettings(): IIpConfigurationController.IpErrorPair? {
        // For plain IP with static discovery, the address check result is returned directly, so no
        // client-mode checks run in that case.
        if (gatewayParameters?.hostProtocol == GatewayMode.IpMode && gatewayIpModeConfig?.discoveryMethod == IpMode.staticIP) {
            return getErrorPairForIpValidation()
        }

        if (isIpClientModeSupported()) {
            if (gatewayParameters?.hostProtocol == GatewayMode.IpClientMode) {
                // In client mode, static addresses are checked first, and only an actual error
                // stops the method here.
                if (gatewayIpModeConfig?.discoveryMethod == IpMode.staticIP) {
                    val ipClientErrorPair = getErrorPairForIpValidation()

                    if (ipClientErrorPair != null) {
                        return ipClientErrorPair
                    }
                }

                // A null keep-alive gives a CONFIG error here; an empty string passes this check
                // and is caught by the next one as GENERIC.
                if (StringUtils.isEmpty(gatewayIpModeConfig?.ipServerURL)
                        || StringUtils.isEmpty(gatewayIpModeConfig?.caServerURL)
                        || gatewayIpModeConfig?.wsKeepAlive == null) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.CONFIG, IIpConfigurationController.ValidationError.REQUIRED_DATA_MISSING)
                }

                if (StringUtils.isEmpty(gatewayIpModeConfig?.wsKeepAlive)) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.GENERIC, IIpConfigurationController.ValidationError.REQUIRED_DATA_MISSING)
                }

                // The keep-alive value must parse as an integer from 1 to 3600 inclusive; e.g.
                // "60" passes, while "0", "3601" and "abc" all give INVALID_KEEP_ALIVE_TIME.
                var isWsKeepAliveValid = false
                try {
                    val keepAliveVal = Integer.parseInt(gatewayIpModeConfig?.wsKeepAlive)
                    if (keepAliveVal >= 1 && keepAliveVal <= 3600) {
                        isWsKeepAliveValid = true
                    }
                } catch (e: NumberFormatException) {
                    // A non-numeric keep alive value stays invalid
                }

                if (!isWsKeepAliveValid) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.GENERIC, IIpConfigurationController.ValidationError.INVALID_KEEP_ALIVE_TIME)
                }

                // For each URL the protocol is checked before the address format; server protocol
                // failures report GENERIC and server format failures CONFIG, while the CA checks
                // use the opposite types.
                if (!ValidationUtility.isValidIpServerProtocol(gatewayIpModeConfig?.ipServerURL)) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.GENERIC, IIpConfigurationController.ValidationError.INVALID_SERVER_URL_FORMAT)
                }

                if (!ValidationUtility.isValidIpServerAddressFormat(gatewayIpModeConfig?.ipServerURL)) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.CONFIG, IIpConfigurationController.ValidationError.INVALID_SERVER_URL_FORMAT)
                }

                if (!ValidationUtility.isValidCaServerProtocol(gatewayIpModeConfig?.caServerURL)) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.CONFIG, IIpConfigurationController.ValidationError.INVALID_CA_SERVER_URL_FORMAT)
                }

                if (!ValidationUtility.isValidCaServerAddressFormat(gatewayIpModeConfig?.caServerURL)) {
                    return IIpConfigurationController.IpErrorPair(IIpConfigurationController.ValidationErrorType.GENERIC, IIpConfigurationController.ValidationError.INVALID_CA_SERVER_URL_FORMAT)
                }
            }
        }
        // Also reached when neither case applies, e.g. zero-conf discovery with a plain IpMode
        // protocol.
        return null
    }

    override fun isIpClientModeSupported(): Boolean {
        val gatewayFeatureList = configData.gatewayDeviceInfo?.gatewayFeatureList
        // The feature list is matched against the enum constant's toString() value; a missing list
        // counts as unsupported.
        return gatewayFeatureList != null && gatewayFeatureList.contains(GatewaySupportedFeatures.ipClientMode.toString())
    }
}
