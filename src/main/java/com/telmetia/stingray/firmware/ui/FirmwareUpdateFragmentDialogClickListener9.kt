/*
 * Closes the dialog on any button press, whichever button was pressed.
 */
package com.telmetia.stingray.firmware.ui

import android.content.DialogInterface

class FirmwareUpdateFragmentDialogClickListener9 : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}
}
