/*
 * Backs the wizard page where the user picks an RSI door number for gateway linking. The fragment
 * passes the config in onCreateView. onViewCreated then builds the door range from it, posts the
 * picker contents and registers a status listener with the shared GatewayLinkWizardController,
 * which onCleared removes. The picker's choice lives in selectedDoorNumber; validate checks it,
 * and handleValidation or doWorkBeforeGoingNext hand it to the controller and advance the wizard.
 * All results reach the fragment through LiveData, and the controller's isMappInitiatedLinking
 * flag decides whether link failures are forwarded.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController.GatewayLinkingErrorCodes
import com.telmetia.stingray.device.domain.GatewayLinkWizardController.GatewayLinkingErrorCodes.ERROR_TYPE_DOOR_NUMBER
import com.telmetia.stingray.device.domain.GatewayLinkWizardController.GatewayLinkingErrorCodes.ERROR_TYPE_WRONG_APM
import com.telmetia.stingray.linkingdevices.ui.GatewayRsiDoorNumberFragment

class GatewayRsiDoorNumberViewModel(application: Application) : AndroidViewModel(application) {

    // the values to be displayed in the mPicker
    private val valueArray = arrayListOf<String>()
    /**
     * Doors offered by the picker in ascending order; rebuilt on each onViewCreated and left empty
     * when no config was supplied.
     */
    private var doorNumbers: ArrayList<Int>? = null
    /**
     * Set by onCreateView and read by onViewCreated; validate instead reads the config of
     * DeviceSettingsController's current device, so the two sources can differ.
     */
    private var configData: GatewayConfigData? = null
    /**
     * Null until onPageDisplayed; until then onResume, doWorkBeforeGoingBack and the
     * wizard-advance step of doWorkBeforeGoingNext do nothing.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Starts at 0 and is replaced by onViewCreated and by setSelectedDoorNumber.
     */
    private var selectedDoorNumber: Int = 0

    // region "Live Data"
    private val _initDoorNumberPickerLVData: MutableLiveData<Pair<Int, Array<String>>> =
            MutableLiveData()
    /**
     * First is the entry count, second the labels in doorNumbers order, so picker index i
     * corresponds to doorNumbers[i].
     */
    val initDoorNumberPickerLVData: LiveData<Pair<Int, Array<String>>>
        get() = _initDoorNumberPickerLVData

    private val _showGenericRsiError = MutableLiveData<Boolean>()
    val showGenericRsiError: LiveData<Boolean>
        get() = _showGenericRsiError

    private val _showGenericError = MutableLiveData<String>()
    val showGenericError: LiveData<String>
        get() = _showGenericError

    private val _showOverrideDialog = MutableLiveData<GatewayRsiDoorNumberFragment.LinkStatus>()
    val showOverrideDialog: LiveData<GatewayRsiDoorNumberFragment.LinkStatus>
        get() = _showOverrideDialog

    private val _setWizardButtonEnabled = MutableLiveData<Boolean>()
    val setWizardButtonEnabled: LiveData<Boolean>
        get() = _setWizardButtonEnabled

    private val _doWorkBeforeGoingBackLVData = MutableLiveData<WizardRefreshHandler?>()
    val doWorkBeforeGoingBackLVData: LiveData<WizardRefreshHandler?>
        get() = _doWorkBeforeGoingBackLVData

    /**
     * Inner pair carries the data and exception from the controller; the second element is
     * whatever handler was attached when posted, possibly null.
     */
    private val _onLinkingFailedLVData: MutableLiveData<Pair<Pair<GatewayLinkingData?, BleException?>, WizardRefreshHandler?>> =
        MutableLiveData()
    val onLinkingFailedLVData: LiveData<Pair<Pair<GatewayLinkingData?, BleException?>, WizardRefreshHandler?>>
        get() = _onLinkingFailedLVData
    // endregion

    // region Public Functions
    fun onCreateView(configData: GatewayConfigData?) {
        this.configData = configData
    }

    /***
     * Attach refresh handlers when page is re-displayed on wizard
     */
    fun onPageDisplayed(handler: WizardRefreshHandler) {
        this.wizardRefreshHandler = handler
        // Cleared on every display, so controller link failures are forwarded through
        // onLinkingFailedLVData until the user submits a door.
        GatewayLinkWizardController.getInstance().isMappInitiatedLinking = false
    }

    fun onViewCreated() {
        // create the possible door numbers to be displayed on the mPicker
        doorNumbers = ArrayList()
        if (configData != null) {
            val ldn: Int =
                configData!!.gatewayDeviceInfo.gatewayRsiModeConfig.lowDoor.toInt()
            val hdn: Int =
                configData!!.gatewayDeviceInfo.gatewayRsiModeConfig.highDoor.toInt()
            // Inclusive range with 170 skipped: lowDoor 165 and highDoor 172 give 165 to 169, 171
            // and 172. A lowDoor above highDoor leaves the list empty.
            for (i in ldn..hdn) {
                if (i != 170) {
                    doorNumbers!!.add(i)
                }
            }
        }
        doorNumbers = doorNumbers

        // With an empty list the selection falls back to lowDoor, a value the picker does not
        // show.
        if (configData != null) {
            // The initial selection is the first door listed, so a user who never moves the picker
            // submits the door it shows.
            selectedDoorNumber = doorNumbers!!.firstOrNull()
                ?: configData!!.gatewayDeviceInfo.gatewayRsiModeConfig.lowDoor.toInt()
            this.valueArray.clear()
            for (i in doorNumbers!!.indices) {
                valueArray.add(doorNumbers!![i].toString())
            }
            // postValue lets this run off the main thread; observers get it on the main thread.
            _initDoorNumberPickerLVData.postValue(
                Pair(
                    doorNumbers!!.size,
                    valueArray.toTypedArray()
                )
            )
        }
        // Registered on each onViewCreated call but cancelled only once in onCleared.
        GatewayLinkWizardController.getInstance().registerListener(linkStatusListener)
    }

    fun onResume() {
        wizardRefreshHandler?.refresh()
    }

    override fun onCleared() {
        GatewayLinkWizardController.getInstance().cancelCallback(linkStatusListener)
        super.onCleared()
    }

    fun setSelectedDoorNumber(value: String) {
        // The picker reports the text labels from valueArray, which are parsed back to an Int
        // here.
        selectedDoorNumber = FormatUtility.tryParseInt(value)
    }

    fun handleValidation() {
        // The flag is set before advancing so failures during this app-started link are not
        // forwarded to onLinkingFailedLVData. validate is not called here.
        GatewayLinkWizardController.getInstance().isMappInitiatedLinking = true
        doWorkBeforeGoingNext()
    }

    fun handleOnError() {
        // Starts the link for the current selection directly, skipping the setDoorNumberSelected
        // call and flag change made on the normal path.
        GatewayLinkWizardController.getInstance().gatewayRsiCreateLink(selectedDoorNumber)
    }
    // endregion

    // region Utilities
    /***
     * Checks that the selected door number is within range of the low door and not already linked
     *
     * @return true when the selected door number can be used
     */
    fun validate(): Boolean {
        val gatewayDeviceInfo =
            DeviceSettingsController.getInstance().currBleDevice.gatewayConfig.gatewayDeviceInfo
        val ldn: Int = FormatUtility.tryParseInt(
            gatewayDeviceInfo.gatewayRsiModeConfig.lowDoor
        )
        var valid = true
        // Only an upper bound is checked against lowDoor: with lowDoor 20, door 29 passes and 30
        // fails; doors below lowDoor are not rejected here.
        if (selectedDoorNumber >= ldn + 10) {
            valid = false
            _showGenericRsiError.postValue(true)
        } else if (GatewayLinkWizardController.getInstance()
                .checkIfAddressAlreadyExists(selectedDoorNumber)
        ) {
            valid = false
            _showOverrideDialog.postValue(GatewayRsiDoorNumberFragment.LinkStatus.VALIDATE)
        } else {
            // The flag is set only when both checks pass.
            GatewayLinkWizardController.getInstance().isMappInitiatedLinking = true
        }
        return valid
    }
    // endregion

    // region Listener Implementation
    private val linkStatusListener: GatewayLinkWizardController.OnLinkStatusListener =
        object : GatewayLinkWizardController.OnLinkStatusListener {
            override fun onGatewayLinkStatusChanged(
                device: AlBleDevice?,
                data: GatewayLinkingData?,
                exception: BleException?
            ) {
            }

            override fun onLinkingSuccessful(data: GatewayLinkingData?) {}
            override fun onLinkingFailed(
                d: AlBleDevice?,
                data: GatewayLinkingData?,
                e: BleException?
            ) {
                // Failures are suppressed while the app-started flag is true.
                if (!GatewayLinkWizardController.getInstance().isMappInitiatedLinking) {
                    _onLinkingFailedLVData.postValue(
                        Pair(Pair(data, e), wizardRefreshHandler)
                    )
                }
            }

            override fun onAbortSuccessful(data: GatewayLinkingData?) {}
            override fun onAbortFailed(data: GatewayLinkingData?) {}
            override fun onScanListCompleted(
                gatewayScanDevicesReadDataArray: ArrayList<GatewayScanDevicesReadData?>?,
                exception: BleException?
            ) {
            }

            override fun onError(code: GatewayLinkingErrorCodes?, message: String?) {
                // A null code falls to the else branch and shows the message text, which may
                // itself be null.
                when (code) {
                    ERROR_TYPE_DOOR_NUMBER ->
                        _showOverrideDialog.postValue(GatewayRsiDoorNumberFragment.LinkStatus.ON_ERROR)
                    ERROR_TYPE_WRONG_APM -> _showGenericRsiError.postValue(true)
                    else -> _showGenericError.postValue(message)
                }
            }

            override fun onDisconnected(d: AlBleDevice?, e: BleException?) {
                // A disconnect is reported as a failure with no linking data, so the same flag
                // check applies.
                onLinkingFailed(d, null, e)
            }
        }
    // endregion

    // region Distributors
    fun doWorkBeforeGoingBack() {
        // Nothing is posted when no handler is attached.
        wizardRefreshHandler?.let { _doWorkBeforeGoingBackLVData.postValue(it) }
    }

    fun doWorkBeforeGoingNext() {
        // The door is stored on the controller before nextRsiCreateSelected, which runs even
        // without a handler.
        GatewayLinkWizardController.getInstance().setDoorNumberSelected(selectedDoorNumber)
        GatewayLinkWizardController.getInstance().nextRsiCreateSelected()
        wizardRefreshHandler?.let {
            // The wizard button is disabled before control passes to the handler, which receives
            // null.
            _setWizardButtonEnabled.postValue(false)
            it.onWorkDoneGoNext(null)
        }
    }
    // endregion
}
