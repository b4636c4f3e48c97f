/*
 * Runs one of several deferred actions, picked by an integer class id, on an untyped target
 * object. The constructor pairs the id with a target of the matching type. run casts the target to
 * that type and unwraps it with non-null assertions, so a null target fails when run. A target of
 * another type makes the cast throw.
 */
package com.telmetia.blecore.central

import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.LoginFragmentConfirmationListener
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimePickerTextInputPresenter

class BleDeviceRunnable : Runnable {
    private var classId: Int = -1
    private var target: Any? = null

    /**
     * classId selects the branch in run and must agree with the target's type.
     */
    constructor(target: Any?, classId: Int) {
        this.target = target
        this.classId = classId
    }

    override fun run() {
        // 0 runs BLE work, 1 finishes the device list screen's firmware flow and 2 shows the
        // refresh spinner. Any other value, including the default -1, treats the target as a time
        // picker.
        when (classId) {
            0 -> (this.target as BleDevice?)!!.runBleWork()
            1 -> {
                val devicesActivity = this.target as ListDevicesActivity_old?
                if (!devicesActivity!!.resettingWifiAfterFirmwareUpdateViaGateway) {
                    AlLog.i("Refresh App Token")
                    devicesActivity.refreshToken(false)

                    DialogUtility.showConfirmationDialog(devicesActivity, devicesActivity.getString(R.string.generic_success), devicesActivity.getString(R.string.firmware_download_success), LoginFragmentConfirmationListener(devicesActivity, 1))
                }
                devicesActivity.resettingWifiAfterFirmwareUpdateViaGateway = false
            }
            2 -> {
                val manageLinkedDevices = this.target as GatewayManageLinkedDevicesFragment?
                manageLinkedDevices!!.mSwipeRefreshLayout!!.isRefreshing = true
            }
            else -> {
                val picker = this.target as MaterialTimePicker
                // The reset applies only while the picker's text input presenter is active.
                if (picker.activePresenter is TimePickerTextInputPresenter) {
                    (picker.activePresenter as TimePickerTextInputPresenter).resetChecked()
                }
            }
        }
    }
}
