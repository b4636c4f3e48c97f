/*
 * Drives the commission-complete screen. updateButtonText picks the secondary button label from
 * the type of the device being commissioned. Each click handler records how the flow ended in
 * commission analytics, logs it, then emits a navigation event for the view to observe. The label
 * also decides the branch in onAddAnotherDeviceClicked, so updateButtonText must run first, or the
 * link-to-gateway path is never taken.
 */
package com.telmetia.stingray.commission.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.blecore.central.devices.UWEDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionEndOption
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController

class CommissionCompleteViewModel(
    private val deviceSettingsController: DeviceSettingsController,
    private val commissionController: CommissionController,
    private val versionUtility: VersionUtility,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Set synchronously through value in updateButtonText, so that method must run on the main
     * thread; onAddAnotherDeviceClicked reads it back to pick its branch.
     */
    private val _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String> get() = _buttonText

    private val _closeCommissionFlow = ActionLiveData<Unit>()
    val closeCommissionFlow: LiveData<Unit> get() = _closeCommissionFlow

    /**
     * Carries the gateway's host protocol setting to the observer that starts linking a device to
     * the gateway.
     */
    private val _startLinking = ActionLiveData<GatewayDevice.GatewayMode>()
    val startLinking: LiveData<GatewayDevice.GatewayMode> get() = _startLinking

    private val _addAnotherDevice = ActionLiveData<Unit>()
    val addAnotherDevice: LiveData<Unit> get() = _addAnotherDevice

    fun updateButtonText() {

        // A device type not listed below, or no current device (null matches no is-branch),
        // reaches else and throws.
        _buttonText.value = when (commissionController.getCurrentAlBleDevice()) {
            is JaguarDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherControlLock)
            }
            is CTEDevice -> {
                resourceProvider.getString(R.string.ui_CTE_addAnotherCteLock)
            }
            is SwordfishDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherNdeLock)
            }
            is MarlinDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherLeLock)
            }
            is GatewayDevice -> {
                // Only a result of -1, meaning the main firmware ranks below the version string
                // resource, offers adding another gateway; any other result, such as 0 for equal
                // versions, offers linking instead.
                if (versionUtility.compare(
                        deviceSettingsController.getGatewayConfigData().gatewayDeviceInfo.firmwareParameters.mainFirmware,
                        resourceProvider.getString(R.string.firstFirmwareVersionThatSupportsLinkStatus)
                    ) == -1
                ) {
                    resourceProvider.getString(R.string.ui_addAnotherGatewayDevice)

                } else {
                    resourceProvider.getString(R.string.ui_linkDeviceToGateway)
                }
            }
            is ArgosDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherArgos)
            }
            is TopazDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherTopazLock)
            }
            is RC05Device -> {
                resourceProvider.getString(R.string.ui_addAnotherRC05Lock)
            }
            is UWEDevice -> {
                resourceProvider.getString(R.string.ui_addAnotherUWELock)
            }
            else -> throw IllegalStateException("Invalid Device type")
        }
    }

    fun onAddAnotherDeviceClicked() {
        // Clears the stored device name before the next step of the flow.
        commissionController.setDeviceName("")
        // The branch is chosen by comparing the shown label, not the device type; if the label was
        // never set, the null-safe equals returns false and the add-another path runs.
        when (_buttonText.value.equals(resourceProvider.getString(R.string.ui_linkDeviceToGateway))) {
            true -> {
                // The end option is set before logAnalytics so the logged event carries this
                // choice; the same order holds in every handler.
                commissionController.getCommissionAnalytics()
                    .commissionEndOption = CommissionEndOption.LINK_DEVICE
                commissionController.logAnalytics()
                // postValue delivers on the main thread later, so observers see the protocol after
                // this method returns.
                _startLinking.postValue(
                    deviceSettingsController.getGatewayConfigData()
                        .getGatewayDeviceInfo()
                        .gatewayParameters
                        .hostProtocol
                )
            }
            else -> {
                commissionController.getCommissionAnalytics()
                    .commissionEndOption = CommissionEndOption.ADD_ANOTHER_DEVICE
                commissionController.logAnalytics()
                _addAnotherDevice.postValue(Unit)
            }
        }
    }

    fun onFinishButtonClicked() {
        // Only gateway connections are closed here; other device types are not disconnected by
        // this method.
        if (commissionController.getCurrentAlBleDevice() is GatewayDevice) commissionController.disconnect()
        commissionController.getCommissionAnalytics()
            .commissionEndOption = CommissionEndOption.FINISH
        commissionController.logAnalytics()
        _closeCommissionFlow.postValue(Unit)
    }
}
