/*
 * Backs the screen where a gateway's IP server URL, CA server URL and keep-alive time are entered
 * and checked. Text-watcher callbacks keep the CA URL field starting with the http prefix, and
 * checkUsersPermissions signals an error when no profile exists. isValidIp checks all three inputs
 * and posts a message for each failing one, and updateGatewayIpConfig writes the values into the
 * controller's gateway IP mode config. Every UI signal goes out through ActionLiveData fields
 * posted from these methods.
 */
package com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator

class CommissionGatewayIpBehindFirewallViewModel(
    private val resourceProvider: ResourceProvider,
    private val commissionController: CommissionController,
    alLog: AlLog,
    private val ipProtocolValidator: Validator<String>,
    private val caProtocolValidator: Validator<String>,
    private val ipAddressFormatValidator: Validator<String>,
    private val caAddressFormatValidator: Validator<String>,
    private val aliveTimeValidator: Validator<Int>
) : ViewModel() {

    /**
     * Text of the CA URL field as it was just before the latest edit; set by beforeTextChanged and
     * read by afterTextChanged to undo edits.
     */
    private var originalText: String? = null

    private val _caServerUrlText = ActionLiveData<String>()
    val caServerUrlText: LiveData<String> = _caServerUrlText

    private val _showPermissionError = ActionLiveData<Unit>()
    val showPermissionError: LiveData<Unit> = _showPermissionError

    private val _serverUrlError = ActionLiveData<String>()
    val serverUrlError: LiveData<String> = _serverUrlError

    private val _aliveTimeError = ActionLiveData<String>()
    val aliveTimeError: LiveData<String> = _aliveTimeError

    private val _caServerUrlError = ActionLiveData<String>()
    val caServerUrlError: LiveData<String> = _caServerUrlError

    // Restores the previous text when the http prefix has been removed
    fun afterTextChanged(content: String) {
        // If an edit removes the http prefix, the field is reset to the text saved before the
        // edit. If nothing was saved, it falls back to the bare prefix. Because of this,
        // beforeTextChanged must run before each afterTextChanged.
        if (!content.startsWith(resourceProvider.getString(R.string.ui_url_http))) {
            _caServerUrlText.postValue(originalText ?: resourceProvider.getString(R.string.ui_url_http))
        }
    }

    fun beforeTextChanged(originalText: String) {
        this.originalText = originalText
    }

    /**
     * Only a null profile has an effect: it posts the permission error and logs a warning. A
     * non-null profile produces no signal.
     */
    fun checkUsersPermissions(profile: Profile?) {
        if (profile == null) {
            _showPermissionError.postValue(Unit)
            AlLog.w("Restart Main Activity due to NULL Engage App class")
        }
    }

    fun isValidIp(ipServerURL: String, caServerURL: String, keepAlive: String): Boolean {

        // The message is picked before validation: an empty URL gets the required-field text, and
        // any other failing URL gets the format error.
        val ipServerURLError = if (ipServerURL.isEmpty()) resourceProvider.getString(R.string.ui_requiredText)
        else resourceProvider.getString(R.string.error_invalidIpServerUrlFormat)
        // Both the protocol check and the address-format check must accept the same URL for it to
        // count as valid.
        val isIpValid =
            ipProtocolValidator.isValid(ipServerURL) && ipAddressFormatValidator.isValid(ipServerURL)
        if (!isIpValid) {
            _serverUrlError.postValue(ipServerURLError)
        }

        val caServerURLError = if (caServerURL.isEmpty()) resourceProvider.getString(R.string.ui_requiredText)
        else resourceProvider.getString(R.string.error_invalidCaServerUrlFormat)
        val isCaValid =
            caProtocolValidator.isValid(caServerURL) && caAddressFormatValidator.isValid(caServerURL)
        if (!isCaValid) {
            _caServerUrlError.postValue(caServerURLError)
        }

        // Non-numeric input such as "abc" gives null here and therefore fails with the
        // invalid-keep-alive message. An empty string fails with the required-field message
        // instead.
        val aliveTime = keepAlive.toIntOrNull()
        val aliveTimeError = if (keepAlive.isEmpty()) resourceProvider.getString(R.string.ui_requiredText)
        else resourceProvider.getString(R.string.ui_invalidKeepAliveTime)

        val isKeepAliveValid = keepAlive.isNotEmpty() && aliveTime != null && aliveTimeValidator.isValid(aliveTime)
        if (!isKeepAliveValid) {
            _aliveTimeError.postValue(aliveTimeError)
        }
        // All three checks run on every call, so each failing field posts its own error, and true
        // is returned only when all pass.
        return isIpValid && isCaValid && isKeepAliveValid
    }

    /**
     * Reads the controller's current config, sets the three fields as raw strings (the keep-alive
     * is not converted to a number), then assigns the config back to the controller.
     */
    fun updateGatewayIpConfig(ipServerURL: String, caServerURL: String, keepAlive: String){
        val gatewayIpModeConfig = commissionController.gatewayIpModeConfig
        gatewayIpModeConfig.ipServerURL = ipServerURL
        gatewayIpModeConfig.caServerURL = caServerURL
        gatewayIpModeConfig.wsKeepAlive = keepAlive

        commissionController.gatewayIpModeConfig = gatewayIpModeConfig
    }


}
