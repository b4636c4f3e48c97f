/*
 * Runs one of six dialog-button actions on the object it holds, chosen by classId: four pop a
 * screen off a back stack (two only under a condition), one discards a partly captured device and
 * one turns on Wi-Fi from device settings. The pressed button (which) is never read, so every
 * button given this listener acts alike. target is cast to the type each case expects, so a
 * mismatched target and classId throws ClassCastException on click.
 */
package com.telmetia.stingray.device

import android.content.DialogInterface
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2
import com.telmetia.stingray.common.ui.WizardCteComponentsFragment
import com.telmetia.stingray.device.holidays.HolidaysListFragment
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayIpScannedListFragment

/** Dialog click listener shared by several screens; [classId] selects the action performed on [target]. */
class ListDevicesClickListener5(val target: Any, val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as ListDevicesActivity
                activity.popStackFragment()
            }
            1 -> {
                val fragment = target as CommissionConfirmDeviceFragment2
                fragment.viewModel.deletePartiallyCapturedDevice()
                // Only this case dismisses the dialog itself.
                dialog.dismiss()
            }
            2 -> {
                val fragment = target as WizardCteComponentsFragment
                fragment.commissionController.unregisterReceivers()
                // Pops synchronously, after the receivers are unregistered, unlike the queued
                // popBackStack in case 4.
                fragment.requireActivity().supportFragmentManager.popBackStackImmediate()
            }
            3 -> {
                val activity = target as ListDevicesActivity_old
                // With any other detail fragment the click has no effect.
                if (activity.detailFragment is GatewayIpScannedListFragment) {
                    activity.popStackFragment()
                }
            }
            4 -> {
                val fragment = target as HolidaysListFragment
                // Skips the pop when the fragment is detached, since requireActivity would then
                // throw.
                if (fragment.isAdded) {
                    fragment.requireActivity().supportFragmentManager.popBackStack()
                }
            }
            else -> {
                // Reached by every classId outside 0 to 4.
                val fragment = target as DeviceSettingsFragment
                fragment.enableWifi()
            }
        }
    }
}
