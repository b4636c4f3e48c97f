/*
 * Runs a wizard page that asks the shared GatewayLinkWizardController for a list of devices the
 * gateway has scanned, shows that list and starts a link to the device the user taps. It talks to
 * its fragment only by posting to LiveData. The calls need an order: onCreate registers the
 * listener, onPageDisplayed stores the wizard handler, and refreshList starts a fetch. The results
 * then arrive through onScanListCompleted, which also enables the back button again. Link failures
 * and disconnects go back to the page together with the stored handler.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.ui.GatewayScanListAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GatewayIpScannedListViewModel(application: Application) : AndroidViewModel(application) {
    private var wizardRefreshHandler: WizardRefreshHandler? = null
    private var gweScanDeviceReadData: GatewayScanDevicesReadData? = null
    /**
     * Holds the last list delivered by onScanListCompleted, so configureView can post it again to
     * a new observer.
     */
    private var scannedDevices: ArrayList<GatewayScanDevicesReadData>? = null
    /**
     * True from refreshList until onScanListCompleted; while it is set, handleBackPress ignores
     * back outside the capture flow.
     */
    private var isScanning = false
    var captureCompleteListener: CommissionSuccessFragment.CaptureCompleteListener? = null
    /**
     * Cleared only inside the delayed coroutine, after its fetch has run, so later first-attempt
     * refreshes fetch at once.
     */
    private var isFirstLinkAttempt = true

    private val _setScanningHintTextLVData = MutableLiveData<Boolean>()
    private val _enableDisableBackButtonLVData = MutableLiveData<Boolean>()
    private val _onLinkingFailedLVData =
        MutableLiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, BleException?>>>()
    private val _setRefreshingLVData = MutableLiveData<Boolean>()
    private val _setScanListLVData = MutableLiveData<List<GatewayScanDevicesReadData>>()
    private val _viewSwitcherShowNextForEmptyListLVData = MutableLiveData<Boolean>()
    private val _doWorkBeforeGoingNextLVData = MutableLiveData<WizardRefreshHandler>()
    private val _popStackImmediateLVData = MutableLiveData<Boolean>()
    private val _setSelectedLinkDeviceNameLVData = MutableLiveData<String>()

    val setScanningHintTextLVData: LiveData<Boolean>
        get() = _setScanningHintTextLVData

    val enableDisableBackButtonLVData: LiveData<Boolean>
        get() = _enableDisableBackButtonLVData

    val onLinkingFailedLVData: LiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, BleException?>>>
        get() = _onLinkingFailedLVData

    val setRefreshingLVData: LiveData<Boolean>
        get() = _setRefreshingLVData

    val setScanListLVData: LiveData<List<GatewayScanDevicesReadData>>
        get() = _setScanListLVData

    val viewSwitcherShowNextForEmptyListLVData: LiveData<Boolean>
        get() = _viewSwitcherShowNextForEmptyListLVData

    val doWorkBeforeGoingNextLVData: LiveData<WizardRefreshHandler>
        get() = _doWorkBeforeGoingNextLVData

    val popStackImmediateLVData: LiveData<Boolean>
        get() = _popStackImmediateLVData

    val setSelectedLinkDeviceNameLVData: LiveData<String>
        get() = _setSelectedLinkDeviceNameLVData

    fun configureView() {
        // Posts nothing while no scan has completed or the last result was null; an empty list is
        // posted as it is.
        scannedDevices?.let { _setScanListLVData.postValue(it) }
    }

    /**
     * The two steps are independent: with no device selected no link is created, but the handler
     * is still posted if set.
     */
    fun doWorkBeforeGoingNext() {
        gweScanDeviceReadData?.let {
            GatewayLinkWizardController.getInstance().gatewayIpCreateLink(it)
        }
        wizardRefreshHandler?.let { _doWorkBeforeGoingNextLVData.postValue(it) }
    }

    private val onLinkStatusListener: GatewayLinkWizardController.OnLinkStatusListener =
        object : GatewayLinkWizardController.OnLinkStatusListener {
            override fun onGatewayLinkStatusChanged(
                device: AlBleDevice?,
                data: GatewayLinkingData?,
                exception: BleException?,
            ) {
                // Only data carrying an errorCode counts as a failure, and it is sent through this
                // listener's own onLinkingFailed.
                if (data?.errorCode != null) {
                    onLinkingFailed(device, data, exception)
                }
            }

            override fun onLinkingFailed(
                device: AlBleDevice?,
                data: GatewayLinkingData?,
                exception: BleException?,
            ) {
                // Failures are not posted while the controller flag is set, and onPageDisplayed
                // resets it to false; nothing is posted before a handler is stored.
                if (!GatewayLinkWizardController.getInstance().isMappInitiatedLinking) {
                    wizardRefreshHandler?.let { _onLinkingFailedLVData.postValue(Pair(it, Pair(data, exception))) }
                }
            }

            override fun onLinkingSuccessful(data: GatewayLinkingData?) {}

            override fun onDisconnected(
                device: AlBleDevice?,
                exception: BleException?,
            ) {
                _setRefreshingLVData.postValue(false)
                // A disconnect is reported as a failure with null data, so observers receive
                // Pair(handler, Pair(null, exception)).
                onLinkingFailed(device, null, exception)
            }

            override fun onError(
                code: GatewayLinkWizardController.GatewayLinkingErrorCodes?,
                message: String?,
            ) {
                _setRefreshingLVData.postValue(false)
            }

            override fun onScanListCompleted(
                deviceScanDataList: ArrayList<GatewayScanDevicesReadData>?,
                exception: BleException?,
            ) {
                isScanning = false
                _setRefreshingLVData.postValue(false)
                _enableDisableBackButtonLVData.postValue(true)

                // Stored even when null. A null list leaves the view switcher and list untouched,
                // and configureView then posts nothing.
                scannedDevices = deviceScanDataList
                if (deviceScanDataList != null) {
                    if (deviceScanDataList.isNotEmpty()) {
                        _viewSwitcherShowNextForEmptyListLVData.postValue(false)
                        _setScanListLVData.postValue(deviceScanDataList)
                    } else {
                        // An empty result switches to the empty-list view and drops the scanning
                        // hint.
                        _viewSwitcherShowNextForEmptyListLVData.postValue(true)
                        _setScanningHintTextLVData.postValue(false)
                    }
                }
            }

            override fun onAbortSuccessful(data: GatewayLinkingData?) {}

            override fun onAbortFailed(data: GatewayLinkingData?) {}
        }

    fun onCreate(deviceInfo: GatewayConfigData?) {
        // Must run before refreshList, or the scan results never reach this listener.
        GatewayLinkWizardController.getInstance().registerListener(onLinkStatusListener)
    }

    fun onPageDisplayed(handler: WizardRefreshHandler) {
        this.wizardRefreshHandler = handler
        GatewayLinkWizardController.getInstance().isMappInitiatedLinking = false
    }

    fun handleBackPress(
        isValidationComplete: Boolean,
        isCaptureFlow: Boolean,
    ) {
        // Back does nothing until validation is complete.
        if (isValidationComplete) {
            if (isCaptureFlow) {
                GatewayLinkWizardController.getInstance().cancelCallback()
                CommissionController.getInstance().disconnect()
                // captureCompleteListener must be set before a capture-flow back press, otherwise
                // the !! throws.
                captureCompleteListener!!.onCaptureCompleted(false)
            } else if (!isScanning) {
                GatewayLinkWizardController.getInstance().cancelCallback()
                _popStackImmediateLVData.postValue(true)
            }
        }
    }

    fun refreshList(isFirstRefreshAttempt: Boolean) {
        _setScanningHintTextLVData.postValue(true)
        // Waits only when both flags are true. For example, refreshList(true) on the first link
        // attempt fetches after 40000 ms, while refreshList(false) fetches immediately.
        if (isFirstRefreshAttempt && isFirstLinkAttempt) {
            // The first fetch is delayed by 40 seconds.
            viewModelScope.launch {
                delay(40000)
                GatewayLinkWizardController.getInstance().gatewayFetchScanList()
                isFirstLinkAttempt = false
            }
        } else {
            GatewayLinkWizardController.getInstance().gatewayFetchScanList()
        }
        // Set at once, even during the 40-second wait, so back stays blocked until the scan
        // completes.
        isScanning = true
        _enableDisableBackButtonLVData.postValue(false)
    }

    val onItemSelectedListener: GatewayScanListAdapter.OnItemSelectedListener =
        GatewayScanListAdapter.OnItemSelectedListener { data: GatewayScanDevicesReadData? ->
            gweScanDeviceReadData = data
            // A null selection posts a null name.
            _setSelectedLinkDeviceNameLVData.postValue(gweScanDeviceReadData?.modelType)
            // The page has no Next: the device tapped is linked, and the wizard goes on.
            doWorkBeforeGoingNext()
        }
}
