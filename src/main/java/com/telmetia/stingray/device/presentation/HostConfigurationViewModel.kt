/*
 * Checks the host, WebSocket and certificate-authority addresses entered for a facility. When they
 * pass, it writes them into the Facility and hands it to SitesListManager.updateFacility. Each
 * field's result is posted as its own valid or invalid event, so the screen can mark every field
 * after one save. The update's outcome arrives through onFacilityUpdated. onVerifyPermissions
 * either sets up the view or closes the screen, depending on whether a profile exists.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.site.domain.SitesListManager

/**
 * The host address is checked for a protocol first, then its host part against an IP or a DNS
 * validator. The WebSocket and CA addresses must each pass both a format and a protocol validator.
 */
class HostConfigurationViewModel(
    private val engageApplication: EngageApplication.Companion,
    private val sitesListManager: SitesListManager,
    @ApplicationHostAddressProtocolValidator private val hostAddressProtocolValidator: Validator<String>,
    @HostAddressIPValidator private val hostAddressIPValidator : Validator<String>,
    @HostAddressDNSValidator private val hostAddressDNSValidator : Validator<String>,
    @WebSocketIPFormatValidator private val webSocketIpFormatValidator: Validator<String>,
    @WebSocketIPProtocolValidator private val webSocketIpProtocolValidator: Validator<String>,
    @CAServerFormatValidator private val caServerAddressFormatValidator: Validator<String>,
    @CAServerProtocolValidator private val caServerProtocolValidator: Validator<String>
    ) : ViewModel() {

    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit> = _progress
    private val _emptyServerName = ActionLiveData<Unit>()
    val emptyServerName: LiveData<Unit> = _emptyServerName
    private val _invalidServerName = ActionLiveData<Unit>()
    val invalidServerName: LiveData<Unit> = _invalidServerName
    private val _invalidServerNameIp = ActionLiveData<Unit>()
    val invalidServerNameIp: LiveData<Unit> = _invalidServerNameIp
    private val _validServerName = ActionLiveData<Unit>()
    val validServerName: LiveData<Unit> = _validServerName
    private val _invalidWebSocketIp = ActionLiveData<Unit>()
    val invalidWebSocketIp: LiveData<Unit> = _invalidWebSocketIp
    private val _validWebSocketIp = ActionLiveData<Unit>()
    val validWebSocketIp: LiveData<Unit> = _validWebSocketIp
    private val _invalidServerUrl = ActionLiveData<Unit>()
    val invalidServerUrl: LiveData<Unit> = _invalidServerUrl
    private val _validServerUrl = ActionLiveData<Unit>()
    val validServerUrl: LiveData<Unit> = _validServerUrl
    private val _facilityUpdated = ActionLiveData<Unit>()
    val facilityUpdated: LiveData<Unit> = _facilityUpdated
    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> = _failure
    private val _finishActivity = ActionLiveData<Unit>()
    val finishActivity: LiveData<Unit> = _finishActivity
    private val _setupView = ActionLiveData<Unit>()
    val setupView: LiveData<Unit> = _setupView

    /**
     * A non-null exception is set synchronously with value, so it must be set on the main thread,
     * and no success event follows. Otherwise facilityUpdated is posted, which works from any
     * thread.
     */
    fun onFacilityUpdated(exception: Exception?) {
        if (exception != null) {
            _failure.value = exception
            return
        }

        _facilityUpdated.postValue(Unit)

    }

    /**
     * Every field is checked on each call, even after an earlier one fails, so every field gets an
     * event. The facility is saved only when all checks pass, and isUpdate goes unchanged to
     * updateFacility.
     */
    fun onMenuSaveClick(
        serverName: String,
        webSocketIp: String,
        serverUrl: String,
        facility: Facility,
        isUpdate: Boolean
    ) {
        var isServerNameValid = true
        var isWebSocketIpValid = true
        var isCaServerUrlValid = true

        val trimmedServerName = serverName.trim()
        val trimmedWsIP = webSocketIp.trim()
        val trimmedCaServer = serverUrl.trim()

        when {
            // The branches run in order, so an empty name reports only emptiness, and a name
            // failing the protocol check never reaches the IP and DNS checks.
            trimmedServerName.isEmpty() -> {
                isServerNameValid = false
                _emptyServerName.postValue(Unit)
            }
            !hostAddressProtocolValidator.isValid(trimmedServerName) -> {
                isServerNameValid = false
                _invalidServerName.postValue(Unit)
            }
            else ->  {
                // Host part after the protocol separator
                val host = trimmedServerName.substring(trimmedServerName.lastIndexOf("//") + 2)
                if (!hostAddressIPValidator.isValid(host) && !hostAddressDNSValidator.isValid(host)) {
                    isServerNameValid = false
                    _invalidServerNameIp.postValue(Unit)
                } else {
                    isServerNameValid = true
                    _validServerName.postValue(Unit)
                }
            }
        }


        when {
            // An empty WebSocket address counts as valid.
            trimmedWsIP.isNotEmpty() && (!webSocketIpFormatValidator.isValid(
                trimmedWsIP
            ) || !webSocketIpProtocolValidator.isValid(trimmedWsIP)) -> {
                isWebSocketIpValid = false
                _invalidWebSocketIp.postValue(Unit)
            }
            else -> _validWebSocketIp.postValue(Unit)
        }

        // A bad WebSocket address is folded into the server-name flag, so it blocks saving by
        // itself. A valid host with an invalid WebSocket gives false, and an invalid host stays
        // false either way.
        isServerNameValid = if (isServerNameValid && !isWebSocketIpValid) {
            false
        } else {
            isServerNameValid
        }

        when {
            // The CA address is optional in the same way: empty is valid.
            trimmedCaServer.isNotEmpty() && (!caServerAddressFormatValidator.isValid(
                trimmedCaServer
            ) || !caServerProtocolValidator.isValid(trimmedCaServer)) -> {
                isCaServerUrlValid = false
                _invalidServerUrl.postValue(Unit)
            }
            else -> _validServerUrl.postValue(Unit)
        }

        // Progress is posted before the Facility is changed in place. Empty optional fields
        // overwrite earlier values with empty strings.
        if (isCaServerUrlValid && isServerNameValid) {
            _progress.postValue(Unit)
            facility.defaultHostAddress = trimmedServerName
            facility.websocketIPServerURL = trimmedWsIP
            facility.certificateAuthorityHost = trimmedCaServer
            sitesListManager.updateFacility(facility, isUpdate)
        }

    }

    /**
     * A missing profile closes the screen.
     */
    fun onVerifyPermissions() {
        if (engageApplication.getProfile() == null) {
            _finishActivity.postValue(Unit)
        }
        else {
            _setupView.postValue(Unit)
        }
    }

}
