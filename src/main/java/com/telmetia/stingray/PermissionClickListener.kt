/*
 * Handles a dialog click whose meaning depends on classId. Id 0 requests the given permissions for
 * a BleBaseActivity with PERMISSIONS_LOCATION_REQ_CODE, so the answer reaches that activity's
 * onRequestPermissionsResult. Any other id passes a gateway link status to a door-number
 * fragment's view model.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import com.telmetia.stingray.linkingdevices.ui.GatewayRsiDoorNumberFragment

class PermissionClickListener(private val classId: Int, private val first: Any?, private val second: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val activity = first as BleBaseActivity
                val permCodes = second as ArrayList<String>
                activity.requestPermissions(
                    permCodes.toTypedArray<String>(),
                    activity.PERMISSIONS_LOCATION_REQ_CODE
                )
            }

            else -> {
                val status = first as GatewayRsiDoorNumberFragment.LinkStatus?
                val numberFragment = second as GatewayRsiDoorNumberFragment
                // Only SUCCESS runs validation; every other status, null included, goes to
                // handleOnError.
                when (status) {
                    GatewayRsiDoorNumberFragment.LinkStatus.SUCCESS -> {
                        numberFragment.viewModel!!.handleValidation()
                    }

                    else -> {
                        numberFragment.viewModel!!.handleOnError()
                    }
                }
            }
        }
    }
}
