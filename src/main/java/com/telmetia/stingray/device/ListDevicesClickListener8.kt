/*
 * Runs one of three dialog-button actions chosen by classId, never reading which button was
 * pressed. The actions are reconnecting to the access point whose SSID and password the activity
 * holds, refreshing a scan, or turning on Wi-Fi through a settings view model.
 */
package com.telmetia.stingray.device

import android.content.DialogInterface
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment

/** Dialog click listener shared by several screens; [classId] selects the action performed on [target]. */
class ListDevicesClickListener8(val target: Any, val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as ListDevicesActivity
                activity.connectToWifi(activity.apSSID, activity.apPassword)
            }
            1 -> {
                val activity = target as ListDevicesActivity_old
                activity.onButtonRefreshScanSelected()
            }
            else -> {
                val fragment = target as NewDeviceSettingsFragment
                // !! throws NullPointerException if the view model has not been set.
                fragment.deviceSettingsViewModel!!.enableWifi()
            }
        }
    }
}
