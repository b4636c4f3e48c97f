/*
 * Runs one of four dialog-button actions chosen by classId, never reading which button was
 * pressed. The actions are resetting the firmware status of selected gateways and leaving AP mode
 * on the current BLE device, starting MainActivity and finishing the host activity (two cases), or
 * restoring a schedule spinner. Case 0 changes shared state, since the current BLE device comes
 * from the DeviceSettingsController singleton.
 */
package com.telmetia.stingray.device

import android.content.DialogInterface
import android.content.Intent
import com.telmetia.logging.AlLog
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall.CommissionGatewayIpBehindFirewallFragment2
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.DevicesToUserAccessFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel

/** Dialog click listener shared by several screens; [classId] selects the action performed on [target]. */
class ListDevicesClickListener7(val target: Any, val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as ListDevicesActivity
                // With no BLE scanner the click does nothing.
                if (activity.mBleScanner != null) {
                    for (gatewayFirmwareUpdateModel in activity.firmwarUpdateModels) {
                        for (gatewayFirmwareDetailModel in gatewayFirmwareUpdateModel.gatewayFirmwareDetailList) {
                            // isSelected belongs to the outer model, so every detail of a selected
                            // model goes back to NOT_STARTED and unselected models are left as
                            // they are.
                            if (gatewayFirmwareUpdateModel.isSelected) {
                                gatewayFirmwareDetailModel.firmwareUpgradeStatus =
                                    GatewayFirmwareDetailModel.FirmwareUpgradeStatus.NOT_STARTED
                            }
                        }
                    }
                    // Skipped when there is no current BLE device; the activity's tempKey is
                    // passed through unchanged.
                    if (DeviceSettingsController.getInstance().currBleDevice != null) {
                        DeviceSettingsController.getInstance().currBleDevice.turnOffAPMode(activity.tempKey)
                    }
                }
            }
            1 -> {
                val fragment = target as CommissionGatewayIpBehindFirewallFragment2
                fragment.startActivity(Intent(fragment.requireActivity(), MainActivity::class.java))
                // Finishing after startActivity leaves MainActivity as the screen shown in place
                // of this one.
                fragment.requireActivity().finish()
            }
            2 -> {
                val fragment = target as DevicesToUserAccessFragment
                // Cleared before setSelection, so any item-selected callback that setSelection
                // triggers reads false.
                fragment.userChangedSchedulePosition = false
                fragment.scheduleSpinner.setSelection(fragment.lastScheduleSpinnerPosition)
            }
            else -> {
                val fragment = target as LockBleAdvancedConfigFragment
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                fragment.startActivity(Intent(fragment.activity, MainActivity::class.java))
                // activity!! throws if the fragment is no longer attached.
                fragment.activity!!.finish()
            }
        }
    }
}
