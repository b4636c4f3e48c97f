/*
 * Holds the RSI settings of one gateway and feeds them to a settings view and to number pickers.
 * setConfigurations must run first to store the config data, view and permission flag.
 * onViewCreated then pushes the stored addresses, or defaults, into the view and builds the picker
 * list that the three click methods post with a start index. updateConfig writes the user's
 * choices into the shared RSI config and gateway parameters, validateConfigSettings checks them,
 * and reading configData copies the current RSI config back into the device info.
 */
package com.telmetia.stingray.device.domain

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import com.telmetia.logging.AlLog
import com.telmetia.stingray.device.domain.IRsiConfigurationController.RsiValidationError
import com.telmetia.stingray.device.ui.IGatewayRsiConfigView
import org.apache.commons.lang3.StringUtils

/**
 * Settings to configure the RSI
 */
class GatewayRSIConfigurationViewModel(application: Application) :
        AndroidViewModel(application) {

    /**
     * Each read first copies the current gatewayRsiModeConfig into the device info, so a caller
     * gets the RSI values as last set here; with no stored config data it returns null and writes
     * nothing.
     */
    var configData: GatewayConfigData? = null
        get() {
            if (field != null) {
                field!!.gatewayDeviceInfo.gatewayRsiModeConfig = gatewayRsiModeConfig
            }
            return field
        }
    private var gatewayParameters: GatewayParameters? = null

    var gatewayRsiModeConfig: GatewayRsiModeConfig? = null
    var configView: IGatewayRsiConfigView? = null
    private val pickerList = ArrayList<String>()
    private var _hasPermissions = false
    val hasPermissions : Boolean
        get() = _hasPermissions

    /**
     * These fallbacks are shown when a stored value is null or empty; low 0 and high 15 differ by
     * exactly 15, so the default pair passes validateConfigSettings.
     */
    private val DEFAULT_RSI_ADDRESS = "0"
    private val DEFAULT_LOW_DOOR = "0"
    private val DEFAULT_HIGH_DOOR = "15"



    /**
     * Each picker stream carries the full picker list paired with the index of the value the
     * picker should start on.
     */
    private val _rs485NumberPickerLvData =
            MutableLiveData<Pair<List<String>, Int>>()
    private val _lowDoorNumberPickerLvData =
            MutableLiveData<Pair<List<String>, Int>>()
    private val _highDoorNumberPickerLvData =
            MutableLiveData<Pair<List<String>, Int>>()
    private val _saveSettingsLvData = MutableLiveData<Boolean>()

    val rs485NumberPickerLvData: LiveData<Pair<List<String>, Int>>
        get() = _rs485NumberPickerLvData
    val lowDoorNumberPickerLvData: LiveData<Pair<List<String>, Int>>
        get() = _lowDoorNumberPickerLvData
    val highDoorNumberPickerLvData: LiveData<Pair<List<String>, Int>>
        get() = _highDoorNumberPickerLvData
    val saveSettingsLvData: LiveData<Boolean>
        get() = _saveSettingsLvData

    /**
     * This listener is registered only between onAttach and onDetach, and any save result from the
     * controller posts true to saveSettingsLvData.
     */
    private val saveListener: DeviceSettingsController.SaveListener = object :
            DeviceSettingsController.SaveListener {
        override fun onDeviceSave(saved: Boolean) {
            _saveSettingsLvData.postValue(true)
        }
    }

    fun onAttach() {
        DeviceSettingsController.getInstance().registerSaveListener(saveListener)
    }

    fun onDetach() {
        DeviceSettingsController.getInstance().unregisterSaveListener(saveListener)
    }


    fun onViewCreated() {
        // The view fields are filled only when setConfigurations has supplied both the RSI config
        // and the view, but the picker list below is built either way.
        if (gatewayRsiModeConfig != null && configView != null) {
            configView!!.setRsiAddress(
                    if (!StringUtils.isEmpty(
                                    (gatewayRsiModeConfig!!.rsdAddress)
                            )
                    ) gatewayRsiModeConfig!!.rsdAddress else DEFAULT_RSI_ADDRESS
            )
            configView!!.setLowDoor(
                    if (!StringUtils.isEmpty(gatewayRsiModeConfig!!.lowDoor)) gatewayRsiModeConfig!!.lowDoor else DEFAULT_LOW_DOOR
            )
            configView!!.setHighDoor(
                    if (!StringUtils.isEmpty(gatewayRsiModeConfig!!.highDoor)) gatewayRsiModeConfig!!.highDoor else DEFAULT_HIGH_DOOR
            )
        }

        // The list is cleared first so repeated onViewCreated calls do not duplicate entries; it
        // ends with 254 values, 0 to 254 minus one.
        pickerList.clear()
        for (i in 0..254) {
            val item = i.toString()
            //170 is left out of the picker list
            if (i == 170) {
                continue
            }
            pickerList.add(item)
        }

        AlLog.d("picker list items: %d", pickerList.size)

    }

    fun setConfigurations(
            configData: GatewayConfigData?,
            configView: IGatewayRsiConfigView?,
            hasPermissions: Boolean
    ) {
        this._hasPermissions = hasPermissions
        this.configView = configView

        // When the data or its device info is missing, the previously stored config, parameters
        // and RSI config stay as they were.
        if (configData == null || configData.gatewayDeviceInfo == null) {
        } else {
            this.configData = configData
            gatewayParameters = configData.gatewayDeviceInfo.gatewayParameters
            gatewayRsiModeConfig = configData.gatewayDeviceInfo.gatewayRsiModeConfig
        }
    }


    fun rs485Clicked(startRs485Address: String) {
        // indexOf returns -1 when the start value is not in the list, for example 170, 255, or any
        // value before onViewCreated has filled the list.
        _rs485NumberPickerLvData.postValue(Pair(pickerList, pickerList.indexOf(startRs485Address)))
    }

    fun lowDoorClicked(startLowAddress: String) {
        _lowDoorNumberPickerLvData.postValue(
                Pair(
                        pickerList,
                        pickerList.indexOf(startLowAddress)
                )
        )
    }

    fun highDoorClicked(startHighAddress: String) {
        _highDoorNumberPickerLvData.postValue(
                Pair(
                        pickerList,
                        pickerList.indexOf(startHighAddress)
                )
        )
    }

    fun updateConfig(
            rsiAddress: String,
            lowDoorAddress: String,
            highDoorAddress: String
    ) {
        // Without a stored RSI config or parameters this does nothing; otherwise the strings are
        // stored unchecked and the gateway is switched to RSI mode, leaving checks to
        // validateConfigSettings.
        if (gatewayRsiModeConfig == null || gatewayParameters == null) {
            return
        }
        gatewayRsiModeConfig!!.rsdAddress = rsiAddress
        gatewayRsiModeConfig!!.lowDoor = lowDoorAddress
        gatewayRsiModeConfig!!.highDoor = highDoorAddress
        gatewayParameters!!.hostProtocol = GatewayDevice.GatewayMode.RsiMode
    }

    fun validateConfigSettings(): RsiValidationError {
        return try {
            // The address is parsed so that a non-numeric value fails here; any parse error, or a
            // missing RSI config, lands in the catch and yields EXCEPTION.
            val rsiAddress = Integer.valueOf(gatewayRsiModeConfig!!.rsdAddress)
            var lowDoor =
                    Integer.parseInt(gatewayRsiModeConfig!!.lowDoor)
            val highDoor =
                    Integer.parseInt(gatewayRsiModeConfig!!.highDoor)
            if (lowDoor > highDoor) {
                return RsiValidationError.LOW_DOOR_HIGHER
            }
            // the high door may be at most 15 above the low door
            lowDoor += 15
            // For low 3 and high 20 the limit is 18, so 20 gives DIFFERENCE_TOO_GREAT, while a
            // high of 18 passes with NONE.
            if (highDoor > lowDoor) {
                return RsiValidationError.DIFFERENCE_TOO_GREAT
            }
            RsiValidationError.NONE
        } catch (e: Exception) {
            AlLog.d(e, "validateConfigSettings + Stacktrace")
            RsiValidationError.EXCEPTION
        }
    }


}
