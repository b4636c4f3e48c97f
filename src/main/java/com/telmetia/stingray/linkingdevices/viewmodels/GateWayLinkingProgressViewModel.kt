/*
 * Backs a gateway linking progress page. onPageDisplayed stores the wizard handler, registers a
 * listener with the GatewayLinkWizardController singleton and posts the current status text.
 * Status callbacks replace linkingData and repost a string resource id. Success, failure and abort
 * outcomes are forwarded to the page paired with the stored handler. Every update goes through
 * postValue, so callbacks can publish from any thread.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.google.common.base.Strings

class GateWayLinkingProgressViewModel(application: Application) : AndroidViewModel(application) {

    var isPageViewed = false

    /**
     * Holds the last status given by the controller or by updateData; getLinkStatusText,
     * doWorkBeforeGoingBack and onAbortClicked all read it.
     */
    var linkingData: GatewayLinkingData? = null
        private set
    /**
     * Set in onPageDisplayed; while it is null, success, failure and abort events are dropped
     * instead of posted.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Carries a string resource id, or -1 when no status is known yet.
     */
    private val _updateLinkingProgressTextLVData = MutableLiveData<Int>()
    private val _showAbortMessageLVData = MutableLiveData<Boolean>()
    private val _onLinkingSuccessfulLVData = MutableLiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>()
    private val _onLinkingFailedLVData = MutableLiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, BleException?>>>()
    private val _onAbortLVData = MutableLiveData<WizardRefreshHandler>()
    private val _onErrorLVData = MutableLiveData<String>()

    val linkDeviceType: String
        get() = AlDeviceSettingsUtility.getSelectedLinkDeviceType()

    val updateLinkingProgressTextLVData: LiveData<Int>
        get() = _updateLinkingProgressTextLVData

    val showAbortMessageLVData: LiveData<Boolean>
        get() = _showAbortMessageLVData

    val onLinkingSuccessfulLVData: LiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>
        get() = _onLinkingSuccessfulLVData

    val onLinkingFailedLVData: LiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, BleException?>>>
        get() = _onLinkingFailedLVData

    val onAbortLVData: LiveData<WizardRefreshHandler>
        get() = _onAbortLVData

    val onErrorLVData: LiveData<String>
        get() = _onErrorLVData

    private val linkStatusListener = object : GatewayLinkWizardController.OnLinkStatusListener {
        override fun onGatewayLinkStatusChanged(gatewayDevice: AlBleDevice?, gatewayLinkingData: GatewayLinkingData?, err: BleException?) {
            // The field is assigned before getLinkStatusText runs, because that method reads the
            // field rather than the argument.
            linkingData = gatewayLinkingData
            _updateLinkingProgressTextLVData.postValue(getLinkStatusText())
        }

        override fun onLinkingSuccessful(gatewayLinkingData: GatewayLinkingData?) {
            wizardRefreshHandler?.let {
                _onLinkingSuccessfulLVData.postValue(Pair(it, gatewayLinkingData))
            }
        }

        override fun onLinkingFailed(gatewayDevice: AlBleDevice?, gatewayLinkingData: GatewayLinkingData?, err: BleException?) {
            wizardRefreshHandler?.let {
                _onLinkingFailedLVData.postValue(Pair(it, Pair(gatewayLinkingData, err)))
            }
        }

        override fun onAbortSuccessful(gatewayLinkingData: GatewayLinkingData?) {
            // Both abort outcomes clear the app-initiated linking flag and post the same abort
            // event, so observers get identical signals for success and failure.
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
            wizardRefreshHandler?.let { _onAbortLVData.postValue(it) }
        }

        override fun onAbortFailed(gatewayLinkingData: GatewayLinkingData?) {
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
            wizardRefreshHandler?.let { _onAbortLVData.postValue(it) }
        }

        override fun onError(errorCode: GatewayLinkWizardController.GatewayLinkingErrorCodes?, errStr: String?) {
            // A null error string is posted as an empty string, so observers never receive null
            // here.
            _onErrorLVData.postValue(errStr ?: "")
        }

        // Scan results are not used on this page.
        override fun onScanListCompleted(arrayList: ArrayList<GatewayScanDevicesReadData>?, err: BleException?) {}

        override fun onDisconnected(currBleDevice: AlBleDevice?, err: BleException?) {
            // A disconnect is reported as a linking failure with no linking data, through the same
            // handler-gated path.
            onLinkingFailed(currBleDevice, null, err)
        }
    }

    /**
     * Asks the page to show the abort prompt only when a link is in progress, meaning a link id is
     * present; with a null or empty id nothing is posted.
     */
    fun doWorkBeforeGoingBack() {
        linkingData?.let {
            if (!Strings.isNullOrEmpty(it.getLinkId())) {
                _showAbortMessageLVData.postValue(true)
            }
        }
    }

    /**
     * Maps the current status to a string resource: -1 when there is no data or no status, fixed
     * texts for LOOKING, IDLE, LINKING and UNKNOWN, and the please-wait text for any other status.
     */
    fun getLinkStatusText(): Int {
        var textToBeDisplayed = -1

        if (linkingData == null || linkingData!!.linkStatus == null) {
            return textToBeDisplayed
        }

        when (linkingData!!.linkStatus) {
            GatewayLinkingData.LinkStatus.LOOKING -> textToBeDisplayed = R.string.ui_gwe_is_in_link_mode
            GatewayLinkingData.LinkStatus.IDLE -> textToBeDisplayed = R.string.ui_gwe_is_in_idle_mode
            GatewayLinkingData.LinkStatus.LINKING -> textToBeDisplayed = R.string.ui_gwe_is_now_linking
            GatewayLinkingData.LinkStatus.UNKNOWN -> textToBeDisplayed = R.string.ui_gwe_status_unknown
            else -> textToBeDisplayed = R.string.ui_pleaseWait
        }

        return textToBeDisplayed
    }

    fun updateData(linkingData: GatewayLinkingData?) {
        this.linkingData = linkingData
        _updateLinkingProgressTextLVData.postValue(getLinkStatusText())
    }

    fun onAbortClicked() {
        // Requires linkingData to be set and its link id to be a decimal number, for example "12"
        // is sent as 12; the abort targets the device currently held by DeviceSettingsController.
        GatewayLinkWizardController.getInstance().abortLinking(DeviceSettingsController.getInstance().currBleDevice, Integer.valueOf(linkingData!!.getLinkId()))
    }

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // The status is posted right after registering, so the page shows text before the first
        // callback arrives.
        GatewayLinkWizardController.getInstance().registerListener(linkStatusListener)
        _updateLinkingProgressTextLVData.postValue(getLinkStatusText())
    }

    fun unsubscribeGatewayLinkStatus() {
        GatewayLinkWizardController.getInstance().unsubscribeGatewayLinkStatus(DeviceSettingsController.getInstance().currBleDevice);
    }

    fun isHostProtocolRsi(): Boolean {
        val deviceSettingsController = DeviceSettingsController.getInstance()
        val gatewayConfigData = deviceSettingsController.gatewayConfigData
        // Returns false when the config data, device info, parameters or host protocol is null;
        // otherwise it compares the host protocol with RsiMode.
        return gatewayConfigData != null && gatewayConfigData.gatewayDeviceInfo?.gatewayParameters?.hostProtocol?.equals(GatewayDevice.GatewayMode.RsiMode) ?: false
    }
}
