/*
 * Backs the gateway RSI configuration screen. It holds the RS485, low door and high door
 * addresses, offers number pickers for them and checks the door pair before the wizard moves on.
 * Each address has a nullable field whose setter copies any non-null value into its LiveData, so
 * picks survive a rebuilt view. onViewReady must run before any click handler, because it fills
 * the picker list that the handlers search. doWorkBeforeGoingNext writes the chosen addresses into
 * the injected config and hands that config, with RSI mode, to the CommissionController.
 */
package com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.NumberPickerContent
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.FormatUtility

class CommissionGatewayRsiConfigurationViewModel(
    private val commissionController: CommissionController,
    private val gatewayRsiModeConfig: GatewayRsiModeConfig,
    private val formatUtility: FormatUtility
) : ViewModel() {

    // A picked address also becomes the field's value, so a view made again shows it.
    var rsd485Address: String? = null
        set(value) { field = value; value?.let { _addressRS485.value = it } }

    var lowDoorAddress: String? = null
        set(value) { field = value; value?.let { _addressLowDoor.value = it } }

    var highDoorAddress: String? = null
        set(value) { field = value; value?.let { _addressHighDoor.value = it } }

    /**
     * These back the three address fields. The setters assign .value, which LiveData allows only
     * on the main thread, while onViewReady uses postValue.
     */
    private var _addressRS485 = MutableLiveData<String>()
    val addressRS485: LiveData<String> = _addressRS485

    private var _addressLowDoor = MutableLiveData<String>()
    val addressLowDoor: LiveData<String> = _addressLowDoor

    private var _addressHighDoor = MutableLiveData<String>()
    val addressHighDoor: LiveData<String> = _addressHighDoor

    private var _showNumberPickerRS485 = ActionLiveData<NumberPickerContent>()
    val showNumberPickerRS485: LiveData<NumberPickerContent> = _showNumberPickerRS485

    private var _showNumberPickerLowDoor = ActionLiveData<NumberPickerContent>()
    val showNumberPickerLowDoor: LiveData<NumberPickerContent> = _showNumberPickerLowDoor

    private var _showNumberPickerHighDoor = ActionLiveData<NumberPickerContent>()
    val showNumberPickerHighDoor: LiveData<NumberPickerContent> = _showNumberPickerHighDoor

    private var _showError = ActionLiveData<Int>()
    val showError: LiveData<Int> = _showError

    /**
     * onViewReady fills this list of picker choices. Until then it is empty, so a click handler
     * called earlier posts index -1 with an empty list.
     */
    private var pickerList = ArrayList<String>()

    fun onViewReady() {
        // When the controller already holds an RSI config, the remembered picks are dropped.
        // Assigning null through the setters leaves the LiveData untouched, so the default posts
        // below then apply.
        if (commissionController.gatewayRsiModeConfig != null) {
            rsd485Address = null
            highDoorAddress = null
            lowDoorAddress = null
        }

        // Only a null field gets a default. A field filled through its setter has already pushed
        // its value, and posting here would overwrite that pick.
        if (rsd485Address == null) {
            _addressRS485.postValue(DEFAULT_LOW_DOOR)
        }

        if (lowDoorAddress == null) {
            _addressLowDoor.postValue(DEFAULT_LOW_DOOR)
        }

        if (highDoorAddress == null) {
            _addressHighDoor.postValue(DEFAULT_HIGH_DOOR)
        }

        pickerList.clear()
        // Lists 0 to 254 as text, minus the gateway address, giving 254 entries. Above 170 the
        // index and the address differ, so address 171 sits at index 170.
        for (i in 0..254) {
            if (i != Integer.parseInt(DEFAULT_GATEWAY_ADDRESS)) {
                pickerList.add(i.toString())
            }
        }
    }

    fun doWorkBeforeGoingNext(clearAddresses: Boolean, rs485Address: String, lowDoorAddress: String, highDoorAddress: String) {
        gatewayRsiModeConfig.rsdAddress = rs485Address
        gatewayRsiModeConfig.lowDoor = lowDoorAddress
        gatewayRsiModeConfig.highDoor = highDoorAddress

        commissionController.gatewayMode = GatewayDevice.GatewayMode.RsiMode
        commissionController.gatewayRsiModeConfig = gatewayRsiModeConfig

        // Clearing goes through the setters with null, so the fields reset but the LiveData keep
        // their last values.
        if (clearAddresses) {
            rsd485Address = null
            this.highDoorAddress = null
            this.lowDoorAddress = null
        }
    }

    fun onRs485AddressClick(address: String) {
        // The address goes through formatUtility.parseInt and back to text before the lookup. A
        // value missing from the list, such as 170, gives index -1.
        val index =  pickerList.indexOf(formatUtility.parseInt(address).toString())
        _showNumberPickerRS485.postValue(NumberPickerContent(index, pickerList, R.string.ui_RS485Address))
    }

    fun onLowDoorAddressClick(address: String) {
        val index = pickerList.indexOf(formatUtility.parseInt(address).toString())
        _showNumberPickerLowDoor.postValue(NumberPickerContent(index, pickerList, R.string.ui_lowDoorAddress))
    }

    fun onHighDoorClick(address: String) {
        val index = pickerList.indexOf(formatUtility.parseInt(address).toString())
        _showNumberPickerHighDoor.postValue(NumberPickerContent(index, pickerList, R.string.ui_highDoorAddress))
    }

    /**
     * Accepts the pair only when high lies between low and low + 15 inclusive. Low 3 with high 18
     * passes, high 19 posts the high-door error, and low 5 with high 4 posts the order error. Both
     * failures return false.
     */
    fun validate(lowDoorAddress: String, highDoorAddress: String): Boolean {
        val lowDoor = formatUtility.parseInt(lowDoorAddress)
        val highDoor = formatUtility.parseInt(highDoorAddress)

        if (lowDoor > highDoor) {
            _showError.postValue(R.string.ui_invalidLowDow_highDoor_value)
        } else if (highDoor > (lowDoor + 15)) {
            _showError.postValue(R.string.ui_invalidHighDoorValue)
        } else {
            return true
        }
        return false
    }
}
