/*
 * Holds the server URL and CA server URL entered on a wizard page, checks them, and writes them
 * into the ethernet configuration held by CommissionController before the wizard moves on. Text
 * callbacks keep the two strings current. onPageDisplayed pushes them to the view through subjects
 * and keeps the refresh handler for refreshWizard. validate first tells the view to clear old
 * errors, then emits at most one error per field. doWorkBeforeGoingNext copies the trimmed URLs, a
 * fixed keep-alive and the IP client protocol into the config, then hands the protocol on in a
 * Bundle.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

import android.os.Bundle

import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.google.common.base.Strings

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CommissionIpBehindFirewallViewModel @JvmOverloads constructor(
    private val defaultCaServerUrl: String? = null,
    private val defaultIpServerUrl: String? = null,
) : BaseViewModel() {

    companion object

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * PublishSubjects replay nothing, so the view must subscribe before onPageDisplayed to receive
     * the initial URLs and any errors.
     */
    private val publishServerUrl: PublishSubject<String> = PublishSubject.create()
    private val publishCaServerUrl: PublishSubject<String> = PublishSubject.create()
    private val publishShouldRemoveErrors: PublishSubject<Unit> = PublishSubject.create()
    private val publishValidationError: PublishSubject<CommissionIpBehindFirewallValidationError> = PublishSubject.create()
    /**
     * A missing default becomes an empty string, which validate reports as REQUIRED.
     */
    private var serverUrlString: String = defaultIpServerUrl ?: ""
    private var caServerUrlString: String = defaultCaServerUrl ?: ""


    /**
     * Going back saves nothing and passes no bundle.
     */
    fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoBack(null)
    }

    fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        val ethernetConfig: EthernetConfig =
            CommissionController.getInstance().getEthernetConfig()
        // Only the stored config gets trimmed values; the fields keep what the user typed.
        ethernetConfig.ipServerURL = serverUrlString.trim()
        ethernetConfig.caServerURL = caServerUrlString.trim()
        ethernetConfig.wsKeepAlive = "300"
        ethernetConfig.setHostProtocol(HostProtocol.IP_CLIENT.type)
        CommissionController.getInstance().setEthernetConfig(ethernetConfig)
        val bundle = Bundle()
        // Hands the handler the protocol set above under the key hostProtocol.
        bundle.putSerializable("hostProtocol", ethernetConfig.getHostProtocol())
        handler?.onWorkDoneGoNext(bundle)
    }

    fun getCaServerUrl(): Observable<String> {
        return publishCaServerUrl
    }

    fun getServerUrl(): Observable<String> {
        return publishServerUrl
    }

    fun getShouldRemoveErrors(): Observable<Unit> {
        return publishShouldRemoveErrors
    }

    fun getValidationError(): Observable<CommissionIpBehindFirewallValidationError> {
        return publishValidationError
    }

    fun onCaServerUrlTextChanged(text: String) {
        caServerUrlString = text
    }

    fun onPageDisplayed(handler: WizardRefreshHandler) {
        wizardRefreshHandler = handler
        publishCaServerUrl.onNext(caServerUrlString)
        publishServerUrl.onNext(serverUrlString)
        // Skip this page when both default URLs were supplied and are valid
        if (!Strings.isNullOrEmpty(defaultCaServerUrl) && !Strings.isNullOrEmpty(defaultIpServerUrl) && validate()) {
            doWorkBeforeGoingNext(handler)
        }
    }

    fun onServerUrlTextChanged(text: String) {
        serverUrlString = text
    }

    /**
     * Returns true without consulting validate.
     */
    fun canGoNext(): Boolean {
        return true
    }

    fun canGoPrevious(): Boolean {
        return true
    }
    internal fun refreshWizard() {
        wizardRefreshHandler?.refresh()
    }
    /**
     * Both fields are checked on every call, each stopping at its first failure in the order
     * empty, protocol, address; e.g. an empty server URL and a CA URL with a bad protocol emit
     * REQUIRED and INVALID_CA_SERVER_PROTOCOL_FORMAT and return false.
     */
    fun validate(): Boolean {
        var isValid = true
        val serverUrl: String = serverUrlString.trim()
        val caServerUrl: String = caServerUrlString.trim()
        // Sent first so the view drops stale errors before new ones arrive.
        publishShouldRemoveErrors.onNext(Unit)

        if (serverUrl.isEmpty()) {
            isValid = false
            publishValidationError.onNext(
                CommissionIpBehindFirewallValidationError(
                    CommissionIpBehindFirewallField.SERVER_URL,
                    CommissionIpBehindFirewallErrorType.REQUIRED
                )
            )
        } else if (!ValidationUtility.isValidIpServerProtocol(serverUrl)) {
            isValid = false
            publishValidationError.onNext(
                CommissionIpBehindFirewallValidationError(
                    CommissionIpBehindFirewallField.SERVER_URL,
                    CommissionIpBehindFirewallErrorType.INVALID_IP_SERVER_PROTOCOL_FORMAT
                )
            )
        } else if (!ValidationUtility.isValidIpServerAddressFormat(serverUrl)) {
            isValid = false
            publishValidationError.onNext(
                CommissionIpBehindFirewallValidationError(
                    CommissionIpBehindFirewallField.SERVER_URL,
                    CommissionIpBehindFirewallErrorType.INVALID_IP_SERVER_URL_FORMAT));

        }
        // A separate if, not else-if, so the CA URL is still checked when the server URL failed.
        if (caServerUrl.isEmpty()) {
            isValid = false
            publishValidationError.onNext(CommissionIpBehindFirewallValidationError(
                CommissionIpBehindFirewallField.CA_SERVER_URL,
                CommissionIpBehindFirewallErrorType.REQUIRED))
        } else if (!ValidationUtility.isValidCaServerProtocol(caServerUrl)) {
            isValid = false
            publishValidationError.onNext(CommissionIpBehindFirewallValidationError(
                CommissionIpBehindFirewallField.CA_SERVER_URL,
                CommissionIpBehindFirewallErrorType.INVALID_CA_SERVER_PROTOCOL_FORMAT));
        } else if (!ValidationUtility.isValidCaServerAddressFormat(caServerUrl)) {
            isValid = false
            publishValidationError.onNext(CommissionIpBehindFirewallValidationError(
                CommissionIpBehindFirewallField.CA_SERVER_URL,
                CommissionIpBehindFirewallErrorType.INVALID_CA_SERVER_URL_FORMAT));
        }
        return isValid
    }

}
