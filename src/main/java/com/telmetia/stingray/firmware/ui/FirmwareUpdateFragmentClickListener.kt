/*
 * Turns a tap on a dialog list item into a firmware update for the fragment.
 */
package com.telmetia.stingray.firmware.ui

import android.content.DialogInterface
import android.widget.ArrayAdapter

class FirmwareUpdateFragmentClickListener(
    private val fragment: FirmwareUpdateFragment,
    private val arrayAdapter: ArrayAdapter<*>,
    private val fwLinkURLsArray: ArrayList<*>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        with(fragment) {
            // The tapped index selects from both the adapter and the URL list, so the two must
            // share one order and length.
            viewModel.setValFromAdapter(arrayAdapter.getItem(which) as String?, fwLinkURLsArray.get(which) as String)
            initiateFirmwareUpdate()
        }
    }
}
