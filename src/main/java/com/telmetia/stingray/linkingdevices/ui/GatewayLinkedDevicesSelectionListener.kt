package com.telmetia.stingray.linkingdevices.ui

import android.content.DialogInterface
import android.widget.ArrayAdapter

/**
 * The firmware version picked in the manage-linked screen's version dialog: the version at the
 * tapped row and its download link (same position in links) go to every linked lock of modelType.
 */
class GatewayLinkedDevicesSelectionListener(
    private val adapter: ArrayAdapter<String>,
    private val links: List<String>,
    private val fragment: GatewayManageLinkedDevicesFragment,
    private val modelType: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.updateDeviceList(adapter.getItem(which), links[which], modelType)
    }
}
