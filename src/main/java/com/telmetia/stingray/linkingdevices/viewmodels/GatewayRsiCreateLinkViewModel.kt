package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import java.util.ArrayList
import kotlin.Pair

/**
 * Builds the door-number choices for the RSI link picker from the gateway's low and high door
 * range.
 */
class GatewayRsiCreateLinkViewModel(application: Application) : AndroidViewModel(application) {
	// Private mutable live data.
	private val _setUpNumberPickerLVData = MutableLiveData<Pair<Int, Array<String?>?>>()

	// Public immutable live data.
	val setUpNumberPickerLVData: LiveData<Pair<Int, Array<String?>?>> = _setUpNumberPickerLVData

	// Page fields.
	var doorNumberSelected: Int = 0
		private set
	private var doorNumbers: ArrayList<Int> = arrayListOf()
	private lateinit var valueArray: Array<String?>

	// Local class fields.
	var config: GatewayConfigData? = null
		private set

	/**
	 * Callback from the view.
	 * @param config Gathered from the Activity to be used throughout the flow.
	 */
	fun onCreateView(config: GatewayConfigData?) {
		this.config = config
		val data: ArrayList<Int> = arrayListOf()

		// A null config leaves the door list empty.
		this.config?.run {
			val lowDoor: Int = Integer.valueOf(gatewayDeviceInfo.gatewayRsiModeConfig.lowDoor)
			val highDoor: Int = Integer.valueOf(gatewayDeviceInfo.gatewayRsiModeConfig.highDoor)

			// Both ends are included. For example, low 168 and high 172 give 168, 169, 171, 172.
			// If high is below low, the list is empty.
			for (index in lowDoor..highDoor) {
				// Door number 170 is never listed.
				if (index != 170) {
					data.add(index)
				}
			}
		}
		// Replaces any earlier list outright.
		doorNumbers = data
	}

	/**
	 * Callback from the view when the page is loaded.
	 */
	fun onViewCreated() {
		config?.let { config ->
			doorNumberSelected = doorNumbers.firstOrNull() ?: Integer.valueOf(config.gatewayDeviceInfo.gatewayRsiModeConfig.lowDoor)
			valueArray = arrayOfNulls(doorNumbers.size)

			var count = 0

			// The display strings keep the order of doorNumbers, so picker index i shows
			// doorNumbers[i].
			while (count < doorNumbers.size) {
				valueArray[count] = doorNumbers[count].toString()
				count++
			}

			// The picker's maximum value is the last index of the displayed values.
			val maxValue = doorNumbers.size - 1

			_setUpNumberPickerLVData.postValue(Pair(maxValue, valueArray))
		}
	}

	/**
	 * Callback from the view to set the link response.
	 */
	fun setBleLinkListener() {
		// Link-list responses go to ManageLinkedDevicesController.
		AlBleDevice.setOnBleGatewayLinkListListener(ManageLinkedDevicesController.getInstance(), EngageApplication.instance.applicationContext)
	}

	/**
	 * Callback from the view to update the local field doorNumberSelected
	 * @param doorNumberSelected New value provided by the view.
	 */
	fun updateDoorNumber(doorNumberSelected: Int) {
		this.doorNumberSelected = doorNumberSelected
	}
}
