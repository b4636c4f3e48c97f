/*
 * Runs one of three dialog-button actions chosen by classId. The actions are closing the firmware
 * progress of the current BLE device, deleting the device being commissioned and leaving the
 * confirm screen, or signalling a view model to pop its fragment. Only case 1 reads which button
 * was pressed. Device state comes from the DeviceSettingsController and CommissionController
 * singletons.
 */
package com.telmetia.stingray.device

import android.content.DialogInterface
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionConfirmDeviceFragment
import com.telmetia.stingray.commission.ui.`CommissionConfirmDeviceFragment$1`
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.utility.Lists
import com.telmetia.stingray.device.domain.DeviceSettingsController

/** Dialog click listener shared by several screens; [classId] selects the action performed on [target]. */
class ListDevicesClickListener9(val target: Any, val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as ListDevicesActivity
                // Without a BLE scanner the dialog stays open and nothing else happens.
                if (activity.mBleScanner != null) {
                    if (DeviceSettingsController.getInstance().currBleDevice != null) {
                        DeviceSettingsController.getInstance().currBleDevice.dismissFirmwareProgress()
                    }
                    dialog.dismiss()
                }
            }
            1 -> {
                val fragment = target as CommissionConfirmDeviceFragment
                // Any other button only dismisses the dialog below.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The list is empty when there is no current device, so the check below
                    // stands for that null check.
                    val alWebDeviceList = listOfNotNull(CommissionController.getInstance().currentAlWebDevice)
                    if (Lists.isNullOrEmpty(alWebDeviceList)) {
                        val exception =
                            IllegalArgumentException(fragment.context!!.getString(R.string.exception_no_lock_to_delete))
                        // The exception is only logged, not thrown, so the steps after this branch
                        // still run.
                        AlLog.e(exception)
                    } else {
                        // Its result goes to the subscribed callback, and disconnect is called
                        // right after the subscribe call.
                        DeviceService.deleteDevice(alWebDeviceList)
                            .subscribe(`CommissionConfirmDeviceFragment$1`(fragment))
                        CommissionController.getInstance().disconnect()
                    }
                    // Reached with or without a device, so the screen is left even when nothing
                    // was deleted.
                    fragment.connected = false
                    fragment.activity!!.supportFragmentManager.popBackStackImmediate()
                }
                dialog.dismiss()
            }
            else -> (target as BaseViewModel).fragmentPopSubject.onNext(Unit)
        }
    }
}
