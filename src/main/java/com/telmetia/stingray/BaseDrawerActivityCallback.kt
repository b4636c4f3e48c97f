package com.telmetia.stingray

import android.content.DialogInterface

/**
 * "Cancel" of the unsaved-changes dialog (classId 4, target the schedule list): the dialog closes
 * and the screen stays with its changes.
 */
class BaseDrawerActivityCallback(private val target: Any, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
