/*
 * Builds the prompt that asks whether to apply default settings to a device. onViewReady maps the
 * raw device type string to a localized type label and formats that label into the confirmation
 * text. It then posts the result to defaultSettingsText for the view to observe.
 */
package com.telmetia.stingray.commission.presentation.settings_prompt

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider

class SiteSettingsPromptViewModel(
    private val resourceProvider: ResourceProvider,
    private val deviceTypeName: String
) : ViewModel() {
    private val _defaultSettingsText = ActionLiveData<String>()
    var defaultSettingsText: LiveData<String> = _defaultSettingsText

    fun onViewReady() {
        // Inside this initializer, deviceTypeName still refers to the constructor property,
        // because a local variable is not in scope in its own initializer. The branches are tested
        // top to bottom by substring, and the first match wins. A string containing both the
        // Swordfish and Argos model names therefore gets the NDE label. No match gives the unknown
        // label.
        val deviceTypeName = when {
            deviceTypeName.contains(SwordfishDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_nde)
            deviceTypeName.contains(JaguarDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_control_lock)
            deviceTypeName.contains(ArgosDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_argos)
            deviceTypeName.contains(MarlinDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_le)
            deviceTypeName.contains(CTEDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_cte)
            deviceTypeName.contains(TopazDevice.getDeviceModel()) -> resourceProvider.getString(R.string.ui_device_types_topaz)
            deviceTypeName.contains("xe360") -> resourceProvider.getString(R.string.ui_device_type_xe360)
            else -> resourceProvider.getString(R.string.ui_unknown)
        }
        // postValue hands the value over asynchronously on the main thread, so observers may see
        // the text only after this call returns.
        _defaultSettingsText.postValue(resourceProvider.getString(R.string.ui_useDefaultSettingsConfirmation, deviceTypeName))
    }
}
