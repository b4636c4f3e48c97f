package com.telmetia.stingray

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog (classId 5: OK of the firmware-update notice of
 * WifiConfigurationFragment).
 */
class BaseDrawerActivityLambda0(private val target: Any, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
