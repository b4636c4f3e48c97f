/*
 * Backs the host configuration step of the commission wizard. It prefills the server field and
 * radio choices from the active facility's default host address, checks what the user enters, and
 * writes the result into the WiFi data and the facility. onUpdateData must come first, because it
 * stores the save flags and the WiFi builder that doWorkBeforeGoingNext later passes to
 * HostConfigManager. For a KrillDevice the step fetches the active facility and waits;
 * onGetActiveFacility then ends progress and advances. Other devices update the facility and
 * advance at once. Results reach the view only as LiveData events.
 */
package com.telmetia.stingray.commission.ui.hostconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.WifiData
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.utility.AlAccountSettings

import java.net.URI
import java.net.URISyntaxException

/**
 * activeFacility and isNonEngageManaged default to values read once at construction, so this
 * instance never sees later changes to the active facility or account settings.
 */
class CommissionHostConfigViewModel(

    alLog: AlLog,

    private val wifiController: WifiController,

    private val commissionController: CommissionController,

    private val hostAddressIPValidator: Validator<String>,

    private val hostAddressURLValidator: Validator<String>,

    private val hostAddressDNSValidator: Validator<String>,

    private val resourceProvider: ResourceProvider,

    private val hostConfigManager: HostConfigManager,


    private val activeFacility: Facility? = EngageApplication.getActiveFacility(),
    private val isNonEngageManaged: Boolean = AlAccountSettings.isNonEngageManaged()
) : ViewModel() {

    /**
     * Set by onUpdateData and read by doWorkBeforeGoingNext; it stays false until onUpdateData
     * runs.
     */
    private var hostConfigSaveOnly = false

    private var shouldSaveNetwork = false

    /**
     * Builder supplied by onUpdateData. It may be null, and then HostConfigManager sets nothing on
     * it unless save-only mode makes a new one.
     */
    private var wifiDataBuilder: WifiData.Builder? = null

    private var _setError: ActionLiveData<String> = ActionLiveData()
    val setError: LiveData<String> = _setError

    private var _disableError: ActionLiveData<Unit> = ActionLiveData()
    val disableError: LiveData<Unit> = _disableError

    private var _goNext: ActionLiveData<Unit> = ActionLiveData()
    val goNext: LiveData<Unit> = _goNext

    private var _setProgress: ActionLiveData<Boolean> = ActionLiveData()
    val setProgress: LiveData<Boolean> = _setProgress

    private var _setDefaultHC: ActionLiveData<Unit> = ActionLiveData()
    val setDefaultHC: LiveData<Unit> = _setDefaultHC

    private var _setServerText: ActionLiveData<String> = ActionLiveData()
    val setServerText: LiveData<String> = _setServerText

    private var _setRadioIp: ActionLiveData<Unit> = ActionLiveData()
    val setRadioIp: LiveData<Unit> = _setRadioIp

    private var _setRadioDNS: ActionLiveData<Unit> = ActionLiveData()
    val setRadioDNS: LiveData<Unit> = _setRadioDNS

    private var _setRadioSecured: ActionLiveData<Unit> = ActionLiveData()
    val setRadioSecured: LiveData<Unit> = _setRadioSecured

    private var _setRadioUnsecured: ActionLiveData<Unit> = ActionLiveData()
    val setRadioUnsecured: LiveData<Unit> = _setRadioUnsecured

    /**
     * Update data required for next step
     */
    fun onUpdateData(
        shouldSaveNetwork: Boolean,
        hostConfigSaveOnly: Boolean,
        wifiDataBuilder: WifiData.Builder?
    ) {
        this.shouldSaveNetwork = shouldSaveNetwork
        this.hostConfigSaveOnly = hostConfigSaveOnly
        this.wifiDataBuilder = wifiDataBuilder

        // The error is cleared before any prefill. Prefill happens only when the address passes
        // the URL validator and parses into a URI with both host and scheme. In every other case,
        // non-Engage-managed accounts get the default host config event and other accounts get no
        // prefill.
        val hostAddress = activeFacility?.defaultHostAddress
        _disableError.postValue(Unit)
        if (!hostAddress.isNullOrEmpty() && hostAddressURLValidator.isValid(hostAddress)) {
            val uri: URI
            try {
                uri = URI(hostAddress)
            } catch (e: URISyntaxException) {
                // an unparsable host address falls back to the default host config
                AlLog.e(e)
                if (isNonEngageManaged) {
                    _setDefaultHC.postValue(Unit)
                }
                return
            }

            if (uri.host != null && uri.scheme != null) {
                _setServerText.postValue(uri.host)
                if (hostAddressIPValidator.isValid(uri.host)) {
                    _setRadioIp.postValue(Unit)
                } else {
                    _setRadioDNS.postValue(Unit)
                }
                if (uri.scheme.equals("https", true)) {
                    _setRadioSecured.postValue(Unit)
                } else {
                    _setRadioUnsecured.postValue(Unit)
                }
            } else {
                if (isNonEngageManaged) {
                    _setDefaultHC.postValue(Unit)
                }
            }
        } else {
            if (isNonEngageManaged) {
                _setDefaultHC.postValue(Unit)
            }
        }
    }

    /**
     * Check wifi controller data and fetch active facility if it's a krill
     */
    fun doWorkBeforeGoingNext(
        radioRestIpId: Int,
        server: String,
        radioSecuredId: Int,
        listener: SitesController.SitesListener
    ) {
        // The manager returns the stored builder with host fields set, a new save-only builder, or
        // null. The result replaces the WiFi controller's builder.
        wifiController.wifiDataBuilder = hostConfigManager.updateWifiDataBuilderWithHostConfig(
            radioRestIpId,
            server,
            radioSecuredId,
            hostConfigSaveOnly,
            wifiDataBuilder
        )
        wifiController.setShouldSaveNetwork(shouldSaveNetwork)

        val device = commissionController.currentAlBleDevice
        // Krill devices start the facility fetch and show progress without advancing; the wizard
        // moves on only once onGetActiveFacility runs.
        if (device is KrillDevice) {
            hostConfigManager.getActiveFacility(listener)
            _setProgress.postValue(true)
        } else {
            updateFacility(radioSecuredId, server)
            _goNext.postValue(Unit)
        }
    }

    fun onGetActiveFacility(
        error: Exception?,
        server: String,
        radioSecuredId: Int
    ) {
        // The facility is updated only when the fetch reported no error, but progress stops and
        // the wizard advances either way.
        error ?: updateFacility(radioSecuredId, server)
        _setProgress.postValue(false)
        _goNext.postValue(Unit)
    }

    fun updateFacility(radioSecuredId: Int, hostAddress: String) {
        var prefix = "http://"
        if (radioSecuredId == R.id.commissionWizard_radioSecured) {
            prefix = "https://"
        }

        val updatedHostAddress = prefix + hostAddress.trim()

        if (activeFacility != null) {
            try {
                val updatedFacility = Facility(activeFacility).apply {
                    defaultHostAddress = updatedHostAddress
                }
                hostConfigManager.updateFacility(updatedFacility)
            } catch (error: IllegalArgumentException) {
                AlLog.e(error)
            }
        }
    }

    /**
     * A radio id of -1 fails with no error message, while an empty server posts the required-text
     * error. The trimmed server is then checked by the validator that matches the chosen radio,
     * and an id matching neither radio passes without a format check.
     */
    fun validate(radioRestIpId: Int, server: String, radioSecuredId: Int): Boolean {
        if (radioRestIpId == -1) {
            return false
        }

        if (radioSecuredId == -1) {
            return false
        }

        // The empty check runs before trimming, so a blank entry such as three spaces reaches the
        // format validator as an empty string.
        if (server.isEmpty()) {
            _setError.postValue(resourceProvider.getString(R.string.ui_requiredText))
            return false
        }

        val updatedHostAddress = server.trim()

        if (radioRestIpId == R.id.commissionWizard_radioIp) {
            AlLog.d("Radio Button Selected = IpAddress")
            if (!hostAddressIPValidator.isValid(updatedHostAddress)) {
                _setError.postValue(resourceProvider.getString(R.string.ui_invalidIPAddressMessage))
                return false
            } else {
                _disableError.postValue(Unit)
            }
        }

        if (radioRestIpId == R.id.commissionWizard_radioDns) {
            AlLog.d("Radio Button Selected = DNSAddress")
            if (!hostAddressDNSValidator.isValid(updatedHostAddress)) {
                _setError.postValue(resourceProvider.getString(R.string.ui_invalidDNSServerMessage))
                return false
            } else {
                _disableError.postValue(Unit)
            }
        }
        return true
    }

    companion object
}
