/*
 * Forwards a long press to the view model and returns false, leaving the press unconsumed.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

class FirmwareUpdateFragmentLongClickListener7(
    val fragment: FirmwareUpdateFragment
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        fragment.viewModel.updateButtonLockClick()
        return false
    }
}
