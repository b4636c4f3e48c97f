package com.telmetia.stingray

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/**
 * "Leave" of the unsaved-changes dialog (classId 5, target the schedule list fragment): the changes
 * are dropped and the screen is left.
 */
class MainActivityCallback(private val target: Any, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (target as Fragment).activity?.supportFragmentManager?.popBackStack()
    }
}
