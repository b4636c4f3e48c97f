/*
 * On every click, whatever the button, tells the shared linked-devices controller singleton to
 * fetch the gateway scan list.
 */
package com.telmetia.stingray.device

import android.content.DialogInterface
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController

class ListDevicesClickListener6 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ManageLinkedDevicesController.getInstance().gatewayFetchScanList()
    }
}
