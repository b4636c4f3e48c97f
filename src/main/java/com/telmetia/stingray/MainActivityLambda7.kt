/*
 * Runs one of two dialog button actions chosen by classId. It either requests a list of
 * permissions from MainActivity or toggles user access at a position in
 * UsersToDeviceAccessFragment. The payload carries the list or the position, and the button index
 * is not used.
 */
package com.telmetia.stingray

import android.app.Activity
import android.content.DialogInterface
import com.telmetia.stingray.device.users.UsersToDeviceAccessFragment
import com.telmetia.stingray.device.users.UsersToDevicesViewModel

// Shared dialog click handler; classId selects which screen's action runs.
class MainActivityLambda7(val classId: Int, val target: Any?, val payload: Any?) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                val activity: Activity = target as MainActivity
                val list = payload as List<String>
                // Request code 2 identifies this request when the permission result comes back.
                activity.requestPermissions(list.toTypedArray(), 2)
            }
            else -> {
                val fragment = target as UsersToDeviceAccessFragment
                val position = payload as Int
                val model: UsersToDevicesViewModel = fragment.viewModel
                model.onAccessChanged(position)
            }
        }
    }
}
