/*
 * A dialog click listener covers four activity dialogs, chosen by classId: it reloads the profile
 * through the sites controller, pops the drawer activity's back stack, leaves the gateway scan
 * list, or starts a web server firmware update. The target is typed as BaseActivity and downcast
 * in each branch.
 */
package com.telmetia.stingray

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.linkingdevices.ui.GatewayIpScannedListFragment
import com.telmetia.stingray.site.domain.SitesController

/**
 * Shared dialog click listener whose behaviour is selected by [classId]; [target] is the activity the callback acts on.
 */
class MainActivityLambda11(val target: BaseActivity, val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as MainActivity
                // The main activity is passed as both arguments to getProfile.
                SitesController.getInstance().getProfile(activity, activity)
            }
            1 -> {
                val activity: FragmentActivity = target as BaseDrawerActivity
                activity.supportFragmentManager.popBackStack()
            }
            2 -> {
                val activity = target as ListDevicesActivity
                // The stack is popped only while the gateway IP scan list is the detail fragment,
                // so on other screens the click does nothing.
                if (activity.detailFragment is GatewayIpScannedListFragment) {
                    activity.popStackFragment()
                }
            }
            else -> (target as ListDevicesActivity_old).startWebServerAndUpdateFirmware()
        }
    }
}
