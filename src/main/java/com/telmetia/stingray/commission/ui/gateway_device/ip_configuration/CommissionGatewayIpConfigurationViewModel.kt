/*
 * Backs the gateway IP configuration step, where the user picks zero-config, static IP or DHCP and
 * may enter static addresses. Spinner labels from getIpSettings are matched back to
 * GatewayDevice.IpMode through the same string resources, and the result is built into a
 * GatewayIpModeConfig. That config is stored on the CommissionController when the user goes back
 * or forward. Going forward also stores the gateway mode and posts it. validate and onViewReady
 * drive error display and whether the behind-firewall option is shown, all through ActionLiveData
 * signals.
 */
package com.telmetia.stingray.commission.ui.gateway_device.ip_configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.InvalidField
import com.telmetia.stingray.commission.data.IpModeConfig
import com.telmetia.stingray.commission.data.IpTextField
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.domain.DeviceSettingsController

class CommissionGatewayIpConfigurationViewModel(
    private val commissionController: CommissionController,
    private val deviceSettingsController: DeviceSettingsController,
    private val resourceProvider: ResourceProvider,
    private val ipValidator: Validator<String>
) : ViewModel() {

    /**
     * Posts whether the current device's gateway config supports IP client mode, as decided by
     * DeviceSettingsController.
     */
    private val _ipBehindFirewallState = ActionLiveData<Boolean>()
    val ipBehindFirewallState: LiveData<Boolean> = _ipBehindFirewallState

    private val _removeErrors = ActionLiveData<Unit>()
    val removeErrors: LiveData<Unit> = _removeErrors

    private val _resetIpSettings = ActionLiveData<Unit>()
    val resetIpSettings: LiveData<Unit> = _resetIpSettings

    private val _showError = ActionLiveData<List<InvalidField>>()
    val showError: LiveData<List<InvalidField>> = _showError

    private val _setGatewayMode = ActionLiveData<GatewayDevice.GatewayMode>()
    val setGatewayMode: LiveData<GatewayDevice.GatewayMode> = _setGatewayMode

    /**
     * Going back saves the IP config but leaves the controller's gateway mode as it is.
     */
    fun doWorkBeforeGoingBack(selectedIpMode: String, config: IpModeConfig) {

        commissionController.gatewayIpModeConfig = generateIpModeConfig(selectedIpMode, config)
    }

    /**
     * The flag picks IpClientMode when true and IpMode otherwise. The mode and the config are
     * stored on the controller before the mode is posted to observers.
     */
    fun doWorkBeforeGoingNext(
        isIpClientMode: Boolean,
        ipModeSelectedItem: String,
        config: IpModeConfig
    ) {
        val gatewayMode = if (isIpClientMode) GatewayDevice.GatewayMode.IpClientMode
        else GatewayDevice.GatewayMode.IpMode

        commissionController.gatewayMode = gatewayMode
        commissionController.gatewayIpModeConfig = generateIpModeConfig(ipModeSelectedItem, config)
        _setGatewayMode.postValue(gatewayMode)
    }

    private fun generateIpModeConfig(
        selectedItem: String?,
        config: IpModeConfig
    ): GatewayIpModeConfig {
        // Compares the label with the localized resource strings, so it must be given the same
        // text that getIpSettings produced. A null or unmatched label gives IpMode.unknown.
        val ipMode = when {
            selectedItem == resourceProvider.getString(R.string.ui_zeroConfig) -> GatewayDevice.IpMode.zeroConf
            selectedItem == resourceProvider.getString(R.string.ui_staticIP) -> GatewayDevice.IpMode.staticIP
            selectedItem == resourceProvider.getString(R.string.ui_dhcp) -> GatewayDevice.IpMode.dhcp
            else -> GatewayDevice.IpMode.unknown
        }

        return GatewayIpModeConfig().apply {
            discoveryMethod = ipMode
            // Only static IP copies the five address fields from the form, and it also posts
            // removeErrors. The other modes set only the discovery method.
            if (ipMode == GatewayDevice.IpMode.staticIP) {
                _removeErrors.postValue(Unit)
                this.fixedIpAddr = config.fixedIPAddress
                this.defGatewayIpAddr = config.defGatewayIpAddress
                this.netmask = config.netmask
                this.ipDnsAddr = config.ipDnsAddress
                this.altDnsAddr = config.altDnsAddress
            }
        }
    }

    /**
     * The order of these labels sets the spinner positions that isStaticIp indexes: 0 is
     * zero-config, 1 is static IP, 2 is DHCP.
     */
    fun getIpSettings() = arrayOf(
        resourceProvider.getString(R.string.ui_zeroConfig),
        resourceProvider.getString(R.string.ui_staticIP),
        resourceProvider.getString(R.string.ui_dhcp)
    )

    /**
     * For example, position 1 returns true. A position outside 0..2 throws an
     * ArrayIndexOutOfBoundsException.
     */
    fun isStaticIp(position: Int) =
        getIpSettings()[position] == resourceProvider.getString(R.string.ui_staticIP)

    /**
     * A null stored config means no earlier choice to restore, so the view is told to reset its IP
     * settings.
     */
    fun onPageDisplayed() {
        if (commissionController.gatewayIpModeConfig == null) {
            _resetIpSettings.postValue(Unit)
        }
    }

    fun onViewReady() {
        val gatewayConfig = commissionController.currentAlBleDevice.gatewayConfig
        val isSupported: Boolean = deviceSettingsController.isGatewayIpClientModeSupported(gatewayConfig)

        _ipBehindFirewallState.postValue(isSupported)
    }

    /**
     * Clears old errors first, then gives each field at most one error. Emptiness is checked
     * before the validator, so an empty field always gets the required-field message.
     */
    fun validate(fields: List<IpTextField>): Boolean {

        _removeErrors.postValue(Unit)

        val invalidFields = mutableListOf<InvalidField>()

        for (field in fields) {
            when {
                field.content.isEmpty() -> {
                    invalidFields.add(
                        InvalidField(
                            field.layout,
                            resourceProvider.getString(R.string.ui_requiredText)
                        )
                    )
                }
                !ipValidator.isValid(field.content) -> {
                    invalidFields.add(
                        InvalidField(
                            field.layout,
                            resourceProvider.getString(R.string.error_invalidFormat)
                        )
                    )
                }
            }
        }

        // showError is posted only when at least one field failed; the return value is true
        // exactly when the list stays empty.
        if (invalidFields.isNotEmpty()) {
            _showError.postValue(invalidFields)
        }

        return invalidFields.isEmpty()
    }

}
