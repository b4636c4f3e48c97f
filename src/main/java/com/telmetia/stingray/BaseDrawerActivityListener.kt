package com.telmetia.stingray

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog (classId 2: Cancel of the gateway firmware version
 * chooser of GatewayManageLinkedDevicesFragment).
 */
class BaseDrawerActivityListener(private val target: Any, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
