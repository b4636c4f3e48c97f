package com.telmetia.stingray

import android.content.DialogInterface

/**
 * Dialog button that requests location permissions (classId 1: first a BleBaseActivity, second
 * the permissions).
 */
class MainActivityPermissionClickListener(private val classId: Int, private val first: Any, private val second: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Requests the missing location permissions after the rationale dialog; the result
        // reaches the BLE-location branch of BleBaseActivity.onRequestPermissionsResult.
        val activity = first as BleBaseActivity
        val permCodes = second as List<String>
        activity.requestPermissions(permCodes.toTypedArray(), activity.PERMISSIONS_BLE_LOC_REQ_CODE)
    }
}
