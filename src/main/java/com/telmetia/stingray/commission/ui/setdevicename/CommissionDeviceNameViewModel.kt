/*
 * Backs the commissioning wizard page where the user names the device, either by picking a
 * predefined name in a spinner or by typing free text. The page calls onPageDisplayed, then
 * onGetViewReady once its view is ready, and doWorkBeforeGoingNext when moving on. All of these
 * share deviceNamesList, and whether it is empty decides between spinner mode and text mode. The
 * chosen name is written to CommissionController, and one-shot events are posted for the view to
 * fill itself, show or clear the required-field note, and advance the wizard with a device-type
 * state.
 */
package com.telmetia.stingray.commission.ui.setdevicename

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.UWEDevice
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.DeviceSettingsController

class CommissionDeviceNameViewModel(
    private val deviceSettingsController: DeviceSettingsController,
    private val commissionController: CommissionController
) : ViewModel() {

    /**
     * Reloaded by onGetViewReady, and empty means free-text mode. The spinner pair posts this same
     * list object, not a copy, so a later clear also changes what the observer holds.
     */
    private val deviceNamesList: ArrayList<DeviceNames> = arrayListOf()
    /**
     * The cached position and typed name survive between visits so the page can restore them.
     * onPageDisplayed resets both only while the controller has no name yet.
     */
    private var spinnerSelectionPosition: Int = 0
    private var currentDeviceName: String = ""

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private val _setDeviceNameText = ActionLiveData<String>()
    val setDeviceNameText: LiveData<String> = _setDeviceNameText

    private val _setSpinnerData = ActionLiveData<Pair<ArrayList<DeviceNames>, Int>>()
    val setSpinnerData: LiveData<Pair<ArrayList<DeviceNames>, Int>> = _setSpinnerData

    private val _configureView = ActionLiveData<CommissionController>()
    val configureView: LiveData<CommissionController> = _configureView

    private val _deleteRequiredField = ActionLiveData<Unit>()
    val deleteRequiredField: LiveData<Unit> = _deleteRequiredField

    private val _setRequiredField = ActionLiveData<Unit>()
    val setRequiredField: LiveData<Unit> = _setRequiredField

    private val _goNext = ActionLiveData<Pair<SetDeviceNameState?, WizardRefreshHandler?>>()
    val goNext: LiveData<Pair<SetDeviceNameState?, WizardRefreshHandler?>> = _goNext

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler
        if (commissionController.deviceName.isNullOrEmpty()) {
            currentDeviceName = ""
            spinnerSelectionPosition = 0
        }
        _configureView.postValue(commissionController)
    }

    fun onGetViewReady() {
        deviceNamesList.clear()
        deviceNamesList.addAll(deviceSettingsController.deviceNames)

        // With a list of predefined names a spinner is shown, otherwise a free text field
        if (!deviceNamesList.isEmpty()) {
            _setSpinnerData.postValue(Pair(deviceNamesList, spinnerSelectionPosition))
        } else {
            _setDeviceNameText.postValue(currentDeviceName)
        }
    }

    fun doWorkBeforeGoingNext(
        wizardRefreshHandler: WizardRefreshHandler?,
        deviceName: String,
        spinnerSelectionPosition: Int
    ) {

        if (deviceNamesList.isEmpty()) {
            currentDeviceName = deviceName
            commissionController.setDeviceName(currentDeviceName)
        } else {
            this.spinnerSelectionPosition = spinnerSelectionPosition

            // The index is used unchecked, so it must lie within the list. For example, with two
            // names and position 1, the second name is stored.
            commissionController.setDeviceName(deviceNamesList[spinnerSelectionPosition].deviceName)
        }

        val model = commissionController.currentAlWebDevice.model
        // The type string follows the BLE device class, while the model always comes from the web
        // device. Any other device class gives a null state, which is still posted with the
        // handler.
        val state = when (commissionController.currentAlBleDevice) {
            is MarlinDevice -> SetDeviceNameState("leType", model)
            is SwordfishDevice -> SetDeviceNameState("ndeType", model)
            is UWEDevice -> SetDeviceNameState("uweType", model)
            else -> null
        }
        _goNext.postValue(Pair(state, wizardRefreshHandler))
    }

    fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    fun onRefreshHandler() {
        wizardRefreshHandler?.refresh()
    }

    fun onValidate(deviceName: String): Boolean {
        // Spinner mode skips the check. In text mode an empty name posts the required-field event
        // and returns false.
        if (!deviceNamesList.isEmpty()) {
            return true
        }
        if (deviceName.isEmpty()) {
            _setRequiredField.postValue(Unit)
            return false
        }
        return true
    }

    fun onShouldDeleteRequiredFieldNote(deviceName: String) {
        if (deviceName.isNotEmpty()) {
            _deleteRequiredField.postValue(Unit)
        }
    }

}
